/*
 * Holds the outcome of reading a stored image as a mutable bean: whether it was found, its type
 * and its bytes, each with its own getter and setter.
 */
package com.cyreto.commons.utils.file.util;

/**
 * Description: AccessImgResponse <br>
 * 访问图片的结果: 图片是否存在, 图片类型和(裁剪后的)图片字节码
 */
public class AccessImgResponse {

    /**
     * Defaults to false, so a response that was never filled in reads as a missing image.
     */
    private boolean existImg;

    private String imgType;

    /**
     * The getter returns this same array, so changes made through it show in the response.
     */
    private byte[] imgBytes;

    public boolean isExistImg() {
        return existImg;
    }

    public void setExistImg(boolean existImg) {
        this.existImg = existImg;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public byte[] getImgBytes() {
        return imgBytes;
    }

    public void setImgBytes(byte[] imgBytes) {
        this.imgBytes = imgBytes;
    }
}
