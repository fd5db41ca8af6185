package com.cyreto.commons.utils.file;

import com.cyreto.commons.utils.file.util.AccessImgResponse;

/**
 * Description: AccessImageService <br>
 * 访问图片文件服务对象
 *
 * <pre>
 *     AccessImageService accessImageService=new DefaultAccessImageServiceImpl();
 *     AccessImgResponse accessImgResponse = accessImageService.accessImage("", 0, 0);
 * </pre>
 *
 */
public interface AccessImageService extends AccessFileService {

    /**
     * Access image file. <br>
     *
     * @param filePath   文件路径
     * @param width      裁剪的宽度
     * @param height     裁剪的高度
     * @return {@link AccessImgResponse} 返回图片的二进制对象字节码
     */
    AccessImgResponse accessImage(String filePath, int width, int height);
}
