/*
 * Reads a file through DefaultAccessFileServiceImpl and checks the response. For a file that
 * exists, the flag is set, the type comes from the extension ("note.txt" gives "txt") and the
 * bytes match what was written. For a path with nothing there, the flag is false.
 */
package com.cyreto.commons.utils.file.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyreto.commons.utils.file.util.AccessFileResponse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultAccessFileServiceImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void accessFileReadsOnlyAFileThatExists() throws Exception {
        File file = tmp.newFile("note.txt");
        Files.write(file.toPath(), new byte[]{7, 8});
        AccessFileResponse found = new DefaultAccessFileServiceImpl().accessFile(file.getPath());
        assertTrue(found.isExistFile());
        assertEquals("txt", found.getFileType());
        assertArrayEquals(new byte[]{7, 8}, found.getFileBytes());

        // This name in the temporary root is never created, so no file exists at that path.
        assertFalse(new DefaultAccessFileServiceImpl().accessFile(tmp.getRoot() + "/none.txt").isExistFile());
    }
}
