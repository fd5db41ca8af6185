/*
 * Writes a 40×20 JPEG into a temporary folder and asks DefaultAccessImageServiceImpl for it twice.
 * With width and height 0 it hands back the file's own bytes and extension. With 10 and 30 it
 * hands back a PNG of exactly that size and leaves no file descriptor open.
 */
package com.cyreto.commons.utils.file.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreto.commons.utils.file.util.AccessImgResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefaultAccessImageServiceImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void accessImageAsIsOrScaledToAPng() throws Exception {
        File file = tmp.newFile("banner.jpg");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", file);
        DefaultAccessImageServiceImpl service = new DefaultAccessImageServiceImpl();

        AccessImgResponse asIs = service.accessImage(file.getPath(), 0, 0);
        assertTrue(asIs.isExistImg());
        assertEquals("jpg", asIs.getImgType());
        assertArrayEquals(Files.readAllBytes(file.toPath()), asIs.getImgBytes());

        // Counts entries in /proc/self/fd (Linux only) before and after, so an equal count shows
        // the scaling call closed what it opened.
        int openFiles = new File("/proc/self/fd").list().length;
        byte[] scaled = service.accessImage(file.getPath(), 10, 30).getImgBytes();
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        // A PNG begins with the byte 0x89 followed by ASCII "PNG", so bytes 1 to 3, read one char
        // per byte, spell "PNG".
        assertEquals("PNG", new String(scaled, 1, 3, "ISO-8859-1"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(scaled));
        // 10×30 is not in the source's 2:1 ratio (width 10 would give height 5), so the size
        // requested wins over the original's aspect.
        assertEquals(10, image.getWidth());
        assertEquals(30, image.getHeight());
    }
}
