/*
 * Serves image files by reusing accessFile from the parent class to check the path and read the
 * type and bytes. When both sizes are 0, the original bytes are returned unchanged. Otherwise the
 * file is opened again and Thumbnailator scales it to exactly width by high and encodes it as PNG.
 * The image type is always the one taken from the file name.
 */
package com.cyreto.commons.utils.file.impl;

import com.cyreto.commons.utils.file.AccessImageService;
import com.cyreto.commons.utils.file.util.AccessFileResponse;
import com.cyreto.commons.utils.file.util.AccessImgResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.coobird.thumbnailator.Thumbnails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: DefaultAccessImageServiceImpl <br>
 * 默认获取图片文件的服务对象
 *
 * <pre>
 *     AccessImageService accessImageService=new DefaultAccessImageServiceImpl();
 *     AccessImgResponse accessFileResponse = accessImageService.accessImage("", 0, 0);
 * </pre>
 *
 *
 * @see com.cyreto.commons.utils.file.AccessImageService
 */
public class DefaultAccessImageServiceImpl extends DefaultAccessFileServiceImpl implements AccessImageService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public AccessImgResponse accessImage(String filePath, int width, int high) {
        logger.debug("======================================================");
        logger.debug("Access image file by \n[\nfilePath = '{}',\n width = '{}',\n high = '{}'\n]",
                filePath, width, high);
        logger.debug("Start ......");
        AccessImgResponse accessImgResponse = new AccessImgResponse();
        // Existence and type come from this call; when the image is resized below, the bytes this
        // call read are not used.
        AccessFileResponse accessFileResponse = this.accessFile(filePath);
        accessImgResponse.setExistImg(accessFileResponse.isExistFile());
        if (accessFileResponse.isExistFile()) {
            accessImgResponse.setImgType(accessFileResponse.getFileType());
            // Only exactly 0 for both sizes means no resizing; any other pair, even (0, 50), leads
            // to a resize.
            if (high == 0 && width == 0) {
                accessImgResponse.setImgBytes(accessFileResponse.getFileBytes());
            } else {
                // Non-positive sizes are raised to 1, so (200, 0) yields a 200 by 1 image and (-5,
                // -5) a 1 by 1 image.
                if (width <= 0) width = 1;
                if (high <= 0) high = 1;
                //裁剪图片开始
                logger.debug("Tailor the image file [" + filePath + "].\n width [" + width + "] \n high[" + high + "]");
                try (InputStream inputStream = new FileInputStream(filePath)) {
                    OutputStream outputStream = new ByteArrayOutputStream();
                    Thumbnails.Builder<? extends InputStream> inputStreamBuilder = Thumbnails.of(inputStream);
                    // forceSize sets the exact output size without keeping the aspect ratio; the
                    // result is encoded as PNG with quality 0.1 into the in-memory stream.
                    inputStreamBuilder.forceSize(width, high).outputFormat("png").outputQuality(0.1f).toOutputStream(outputStream);
                    logger.info("Tailor the image file success!");
                    // The cast holds because outputStream was created as a ByteArrayOutputStream
                    // above.
                    ByteArrayOutputStream bos = (ByteArrayOutputStream) outputStream;
                    accessImgResponse.setImgBytes(bos.toByteArray());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            accessImgResponse.setExistImg(false);
        }
        logger.debug("Down.");
        logger.debug("======================================================");
        return accessImgResponse;
    }
}
