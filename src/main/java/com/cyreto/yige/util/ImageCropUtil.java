package com.cyreto.yige.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyreto.yige.common.Constants;

import java.io.File;

/**
 * Takes a picture with the camera or picks one from the album, then crops it to a square. The
 * screen gets the results in onActivityResult: PHOTO_PICKED (the picture's Uri in getData()),
 * CAMERA_TAKEN (the picture saved to getmCurrentPhotoFile()), PHOTO_CROPPED (the bitmap under "data").
 */
public class ImageCropUtil {

    public static final int PHOTO_PICKED = 3020;
    public static final int PHOTO_CROPPED = 3021;
    public static final int CAMERA_TAKEN = 3023;

    private static ImageCropUtil instance;
    private Activity activity;
    private File mCurrentPhotoFile;
    private File requestImageFile;
    /** The cropped picture, kept here by the screen that received it. */
    public Bitmap cameraBitmap;

    /**
     * Results go back to the activity of the latest call.
     */
    public synchronized static ImageCropUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImageCropUtil();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Asks for camera or album and starts the chosen one.
     */
    public void showPhotoGraphOrAlbum(Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            startCamera();
                        } else {
                            startAlbum();
                        }
                    }
                }).show();
    }

    private void startCamera() {
        mCurrentPhotoFile = newImageFile(".jpg");
        mCurrentPhotoFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        activity.startActivityForResult(intent, CAMERA_TAKEN);
    }

    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PHOTO_PICKED);
    }

    /**
     * Crops the picture at uri to 200 x 200 pixels and returns it inline.
     */
    public void startPhotoZoom(Uri uri) {
        requestImageFile = newImageFile(".png");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, PHOTO_CROPPED);
    }

    public File getmCurrentPhotoFile() {
        return mCurrentPhotoFile;
    }

    /**
     * Names the cropped picture for its upload; it is sent as PNG.
     */
    public File getRequestImageFile() {
        return requestImageFile;
    }

    private File newImageFile(String suffix) {
        return new File(Constants.IMAGE_DIR, "IMG_" + System.currentTimeMillis() + suffix);
    }
}
