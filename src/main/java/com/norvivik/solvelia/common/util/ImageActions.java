package com.norvivik.solvelia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Intents that take a photo, pick an image and crop one, and the image each gives back. The camera
 * and the cropper write into files made here; the request intent kept in an ActivityRequestState
 * tells where.
 */
public class ImageActions {

    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    private static final String IMAGE_DIR = "images";

    public static boolean isImageCaptureAvailable(Context context) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isImageCropAvailable(Context context) {
        Intent crop = new Intent(ACTION_CROP).setDataAndType(Uri.parse("file:///x.jpg"), "image/*");
        return crop.resolveActivity(context.getPackageManager()) != null;
    }

    /** A new, not yet existing file for an image, in the app's public images folder. */
    public static File generateImageFile(Context context, String suffix) {
        File dir = IoUtils.fromPublicPath(context, IMAGE_DIR);
        IoUtils.ensureDirsExist(dir);
        return new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
    }

    /**
     * @throws IOException when there is no folder to put the photo in
     */
    public static Intent actionCapture(Context context) throws IOException {
        File file = generateImageFile(context, ".jpg");
        if (!file.getParentFile().isDirectory()) {
            throw new IOException("No folder for " + file);
        }
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    public static Intent actionPickImage() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    /** Crops image to a square of side pixels, written to a new file. */
    public static Intent actionCrop(Context context, Uri image, int side) {
        File file = generateImageFile(context, ".jpg");
        return new Intent(ACTION_CROP)
                .setDataAndType(image, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", side)
                .putExtra("outputY", side)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    /** The photo that the capture request in requestState wrote, or null. */
    @Nullable
    public static Uri capturedImage(Context context, ActivityRequestState requestState, int resultCode,
                                    @Nullable Intent data) {
        return outputImage(requestState, resultCode, data);
    }

    /** The image that the crop request in requestState wrote, or null. */
    @Nullable
    public static Uri croppedImage(Context context, ActivityRequestState requestState, int resultCode,
                                   @Nullable Intent data) {
        return outputImage(requestState, resultCode, data);
    }

    @Nullable
    public static Uri pickedImage(int resultCode, @Nullable Intent data) {
        return resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
    }

    /** The request's output file when it was written, else the uri in the result. */
    @Nullable
    private static Uri outputImage(ActivityRequestState requestState, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Intent request = requestState.getRequestIntent();
        Uri output = request == null ? null : (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null && output.getPath() != null && new File(output.getPath()).length() > 0) {
            return output;
        }
        return data != null ? data.getData() : null;
    }

    private ImageActions() {
    }
}
