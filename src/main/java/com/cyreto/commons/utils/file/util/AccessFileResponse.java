/*
 * Holds the outcome of reading a stored file as a mutable bean: whether it was found, its type and
 * its bytes, each with its own getter and setter.
 */
package com.cyreto.commons.utils.file.util;

/**
 * Description: AccessFileResponse <br>
 * 访问文件的结果: 文件是否存在, 文件类型(扩展名)和文件字节码
 */
public class AccessFileResponse {

    /**
     * Defaults to false, so a response that was never filled in reads as a missing file.
     */
    private boolean existFile;

    private String fileType;

    /**
     * The getter returns this same array, so changes made through it show in the response.
     */
    private byte[] fileBytes;

    public boolean isExistFile() {
        return existFile;
    }

    public void setExistFile(boolean existFile) {
        this.existFile = existFile;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }
}
