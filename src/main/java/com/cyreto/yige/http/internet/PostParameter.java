package com.cyreto.yige.http.internet;

import java.io.File;

/**
 * One part of a multipart POST: a text value or a file.
 */
public class PostParameter {

    private String name;
    private String value;
    private File file;

    public PostParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public PostParameter(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public File getFile() {
        return file;
    }
}
