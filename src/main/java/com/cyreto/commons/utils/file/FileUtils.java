/*
 * Static helpers that move bytes between files, streams and Base64 text, and turn every checked
 * IOException into an unchecked RuntimeException. saveFile writes a byte array to a path, creating
 * missing folders and the file first. copyFile pumps a FileInputStream into a new file through NIO
 * channels. The two converters return a byte array built from a Base64 string or read in full from
 * an InputStream. The methods share no state and can be called in any order.
 */
package com.cyreto.commons.utils.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import sun.misc.BASE64Decoder;

/**
 * Description: FileUtils <br>
 * 基于文件的处理操作
 */

public class FileUtils {

    /**
     * 保存文件 <br>
     *
     * @param fileBytes  文件字节码
     * @param targetPath 目标路径
     * @return 保存是否成功
     */
    public static boolean saveFile(byte[] fileBytes, String targetPath) {
        // Files.write below opens with WRITE and TRUNCATE_EXISTING but without CREATE, so the file
        // must already exist; this block creates the parent folders and an empty file beforehand.
        try {
            Path targetFile = Paths.get(targetPath);
            if (!Files.exists(targetFile)) {
                Path dic = targetFile.getParent();
                if (dic != null && !Files.exists(dic)) {
                    System.out.println("Can not found dictionary [" + dic + "]");
                    System.out.println("Create dictionary.");
                    Files.createDirectories(dic);
                }
                if (!Files.exists(targetFile)) {
                    //对象目录创建一个文件对象文件
                    Files.createFile(targetFile);
                    System.out.println("Con not find file [" + targetPath + "]， create new file.");
                }
            }
            // TRUNCATE_EXISTING cuts off older, longer content, so afterwards the file holds
            // exactly fileBytes.
            Files.write(targetFile, fileBytes, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);//执行写入操作
            // The result is only ever true; any failure leaves through the RuntimeException below
            // instead.
            return true;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 从源文件复制到另一个文件中 <br>
     *
     * @param file   源文件
     * @param copyTo 复制到的文件路径
     */
    public static boolean copyFile(FileInputStream file, String copyTo) {
        // Only the output stream is closed by this try; the passed FileInputStream stays open and
        // remains the caller's to close. The target file is created or overwritten.
        try (FileOutputStream fos = new FileOutputStream(copyTo)) {
            FileChannel channel = file.getChannel();
            FileChannel outChannel = fos.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(1024);// 申请byteBuffer 1024空间
            for (; ; ) {
                // clear readies the buffer for the next read, and flip below switches it to
                // draining, so each pass copies at most 1024 bytes until read returns -1 at end of
                // file.
                buffer.clear();
                int r = channel.read(buffer);
                if (r == -1) {
                    break;
                }
                buffer.flip();
                outChannel.write(buffer);
            }
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convert base 64 file to bytes byte [ ]. <br>
     *
     * @param base64String base 64 string 文件
     * @return the byte [ ]    字节数组
     */
    public static byte[] convertBase64ToBytes(String base64String) {
        //如果包含逗号，只取逗号后的内容
        if (base64String.indexOf(",") != -1) {
            // With a data-URI prefix such as "data:image/png;base64,AAAA", only the text after the
            // first comma is decoded.
            base64String = base64String.split(",")[1];
        }
        // Base64 uses '+', which URL form decoding turns into a space; this puts them back before
        // decoding.
        base64String = base64String.replaceAll(" ", "+");
        BASE64Decoder decoder = new BASE64Decoder();
        try {
            // Base64解码
            byte[] b = decoder.decodeBuffer(base64String);
            for (int i = 0; i < b.length; ++i) {
                if (b[i] < 0) {
                    // 调整异常数据
                    b[i] += 256;
                }
            }
            return b;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * file to bytes byte [ ]. <br>
     *
     * @param is 输入流
     * @return the byte [ ] 字节数组
     */
    public static byte[] convertInputStreamToBytes(InputStream is) {
        //读取文件
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len = -1;
        try {
            // Copies up to 100 bytes per read until the stream is exhausted; the stream itself is
            // not closed here.
            while ((len = is.read(buffer, 0, 100)) > 0) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return outputStream.toByteArray();
    }
}
