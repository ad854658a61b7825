package com.norvivik.solvelia.common.util;

import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Text files by path, and folder sizes.
 */
public class FileUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** Size of a file, or of everything under a folder, in megabytes. */
    public static double getDirSize(File file) {
        return sizeOf(file) / 1024D / 1024D;
    }

    /** Bytes free for the app on the file system that holds path. */
    public static long getDirFreeSize(String path) {
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getAbsolutePath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** Appends content and a line break to the file, making its folder first. */
    public static void addLinesToFile(String path, String content) throws IOException {
        write(path, content + "\n", true);
    }

    /** Writes content over the file, making its folder first. */
    public static void writeLinesToFile(String path, String content) throws IOException {
        write(path, content, false);
    }

    /** The file's lines joined by line breaks. */
    public static String readLinesFromFile(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), UTF_8));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    private static void write(String path, String content, boolean append) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot make " + parent);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), UTF_8);
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }

    private static long sizeOf(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += sizeOf(child);
                }
            }
            return size;
        }
        return file.length();
    }

    private FileUtil() {
    }
}
