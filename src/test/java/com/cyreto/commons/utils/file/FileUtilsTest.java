/*
 * Checks FileUtils against real files in a JUnit temporary folder. Saving bytes creates the
 * missing parent folders and replaces what a file held. Copying a stream writes a new file and
 * leaves no descriptor open. The converters turn Base64 text, with or without a data-URI prefix,
 * and an input stream into bytes.
 */
package com.cyreto.commons.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveFileCreatesFoldersAndCopyFileCopies() throws Exception {
        File target = new File(tmp.getRoot(), "a/b/c.bin");
        assertTrue(FileUtils.saveFile(new byte[]{1, 2, 3, 4}, target.getPath()));
        // The second, shorter save must replace the file's content: the expected {5, 6} rules out
        // both appending ({1,2,3,4,5,6}) and overwriting in place without truncating ({5,6,3,4}).
        assertTrue(FileUtils.saveFile(new byte[]{5, 6}, target.getPath()));
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(target.toPath()));
        // a bare name, in the working folder
        File bare = new File("FileUtilsTest.bin");
        try {
            assertTrue(FileUtils.saveFile(new byte[]{7}, bare.getPath()));
            assertArrayEquals(new byte[]{7}, Files.readAllBytes(bare.toPath()));
        } finally {
            // The bare name lands in the working folder, which the TemporaryFolder rule does not
            // clean, so the test deletes it itself.
            bare.delete();
        }

        File copy = new File(tmp.getRoot(), "copy.bin");
        // Counts the process's open descriptors in /proc/self/fd, so this check runs only on
        // Linux. The caller's stream is opened after this count and closed before the recount at
        // 107, so an equal count means copyFile closed whatever it opened.
        int openFiles = new File("/proc/self/fd").list().length;
        try (FileInputStream in = new FileInputStream(target)) {
            assertTrue(FileUtils.copyFile(in, copy.getPath()));
        }
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        assertArrayEquals(new byte[]{5, 6}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void convertsBase64AndStreamsToBytes() {
        // These bytes encode to "+/8AUE5H", so the Base64 text holds both '+' and '/' and has no
        // padding.
        byte[] bytes = {(byte) 0xfb, (byte) 0xff, 0, 'P', 'N', 'G'};
        String base64 = Base64.getEncoder().encodeToString(bytes);
        assertArrayEquals(bytes, FileUtils.convertBase64ToBytes("data:image/png;base64," + base64));
        // a "+" that came through a form as a space
        assertArrayEquals(bytes, FileUtils.convertBase64ToBytes(base64.replace('+', ' ')));

        byte[] many = new byte[250];
        // A nonzero last byte shows the result really ends with the stream's final byte, and not
        // just that it has the right length.
        many[249] = 9;
        assertArrayEquals(many, FileUtils.convertInputStreamToBytes(new ByteArrayInputStream(many)));
    }
}
