package com.norvivik.solvelia.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import timber.log.Timber;

/**
 * File helpers. None of them throws: a failure is logged and reported by the return value.
 */
public class IoUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A file under the app's folder on shared storage (the app's files folder when there is no
     * shared storage); a null path gives the folder itself.
     */
    public static File fromPublicPath(Context context, String path) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return path == null ? dir : new File(dir, path);
    }

    /** A file under the app's private files folder. */
    public static File fromFilesDir(Context context, String path) {
        return new File(context.getFilesDir(), path);
    }

    public static boolean ensureDirsExist(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Opens file for writing, making its folder first. */
    public static FileOutputStream openFileOutputStream(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDirsExist(parent);
        }
        return new FileOutputStream(file);
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readString(File file) {
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readBytes(in), UTF_8);
        } catch (IOException e) {
            Timber.d(e, "Fail to read %s", file);
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes content (UTF-8) over the file. */
    public static boolean saveFile(File file, String content) {
        OutputStream out = null;
        try {
            out = openFileOutputStream(file);
            out.write(content.getBytes(UTF_8));
            return close(out);
        } catch (IOException e) {
            Timber.d(e, "Fail to write %s", file);
            close(out);
            return false;
        }
    }

    public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        OutputStream out = null;
        try {
            out = openFileOutputStream(file);
            return bitmap.compress(format, quality, out) & close(out);
        } catch (IOException e) {
            Timber.d(e, "Fail to save bitmap to %s", file);
            close(out);
            return false;
        }
    }

    /** Copies the asset to dest, making dest's folder first. */
    public static boolean copyAssets(AssetManager assets, String assetName, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetName);
            out = openFileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return close(out);
        } catch (IOException e) {
            Timber.d(e, "Fail to copy asset %s", assetName);
            close(out);
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean rmFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /** Closes c if not null; false when closing failed. */
    public static boolean close(Closeable c) {
        if (c == null) {
            return true;
        }
        try {
            c.close();
            return true;
        } catch (IOException e) {
            Timber.d(e, "Fail to close");
            return false;
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private IoUtils() {
    }
}
