/*
 * Picks a directory path for storing files. getPath asks the shared instance for external info,
 * then internal info, then the context's files directory, and takes the first non-null result.
 * getExternalInfo returns null, so in practice the choice is between the mounted external storage
 * directory and the files directory. Separately, getInfo reads the system vold.fstab file, keeps
 * the lines that begin with dev_mount, and fills one reused DevInfo from the space-separated
 * fields of a chosen line.
 */
package com.welbefen.android.component.code.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class DevMountInfo implements IDev {
    public  final String HEAD = "dev_mount";
    public final String LABEL = "<label>";
    public final String MOUNT_POINT = "<mount_point>";
    public final String PATH = "<part>";
    public final String SYSFS_PATH = "<sysfs_path1...>";
    /**
     * These are field positions within a space-split dev_mount line; position 0 holds the
     * dev_mount word itself.
     */
    private final int NLABEL = 1;
    private final int NPATH = 2;
    private final int NMOUNT_POINT = 3;
    private final int NSYSFS_PATH = 4;
    private final int DEV_INTERNAL = 0;
    private final int DEV_EXTERNAL = 1;
    private static DevMountInfo dev;

    private ArrayList<String> cache = new ArrayList<String>();

    private final File VOLD_FSTAB = new File(Environment
            .getRootDirectory().getAbsoluteFile()
            + File.separator
            + "etc"
            + File.separator
            + "vold.fstab");

    public DevMountInfo() {

    }

    public static DevMountInfo getInstance() {
        if (dev == null)
            dev = new DevMountInfo();
        return dev;
    }

    private DevInfo info;

    /**
     * Rereads the file on every call and overwrites the one shared DevInfo, so an object returned
     * earlier changes on the next call. device indexes the matching lines, and an index past the
     * end yields null. If the file cannot be opened, the exception is only printed; the cache was
     * already cleared, so the result is null. A matching line with fewer than five fields makes
     * the array access throw.
     */
    private DevInfo getInfo(int device) {
        if (info == null) {
            this.info = new DevInfo();
        }
        try {
            initVoldFstabToCache();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (device >= cache.size()) {
            return null;
        } else {
            // For a line "dev_mount a b c d", splitting on single spaces gives label a, path b,
            // mount point c and sysfs path d. Tabs or repeated spaces would shift the fields or
            // leave some empty.
            String sinfo[] = cache.get(device).split(" ");
            info.setLabel(sinfo[NLABEL]);
            info.setMount_point(sinfo[NMOUNT_POINT]);
            info.setPath(sinfo[NPATH]);
            info.setSysfs_path(sinfo[NSYSFS_PATH]);
            return info;
        }
    }

    private void initVoldFstabToCache() throws IOException {
        // Clearing first makes each call reflect only the current file contents; duplicate lines
        // are kept.
        cache.clear();
        BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));
        while (true) {
            String tmp = br.readLine();
            if (tmp == null) {
                break;
            } else {
                if (tmp.startsWith(HEAD))
                    cache.add(tmp);
            }
        }
        br.close();
        cache.trimToSize();
    }

    @Override
    public DevInfo getInternalInfo() {
        // Returns null unless external storage is in the mounted state, which lets getPath fall
        // through to the files directory.
        DevInfo info = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            info = new DevInfo();
            info.setPath(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
        }
        return info;
    }

    @Override
    public DevInfo getRomInfo(Context context) {
        DevInfo dev = new DevInfo();
        dev.setPath(context.getFilesDir().toString());
        Log.d("==", "rom" + dev.getPath());
        return dev;
    }

    @Override
    public DevInfo getExternalInfo() {
        return null;
    }

    /**
     * The chain always ends with a non-null DevInfo, because getRomInfo always builds one. The
     * order of the calls sets the priority.
     */
    public static String getPath(Context context) {
        DevMountInfo dev = DevMountInfo.getInstance();
        DevInfo info = dev.getExternalInfo();

        if (info == null)
            info = dev.getInternalInfo();

        if (info == null)
            info = dev.getRomInfo(context);

        return info.getPath();
    }

    /**
     * The setters are private, so only DevMountInfo can fill an instance. getInternalInfo and
     * getRomInfo set only the path and leave the other fields null.
     */
    public class DevInfo {
        public String getLabel() {
            return label;
        }

        private void setLabel(String label) {
            this.label = label;
        }

        public String getMount_point() {
            return mount_point;
        }

        private void setMount_point(String mount_point) {
            this.mount_point = mount_point;
        }

        public String getPath() {
            return path;
        }

        private void setPath(String path) {
            this.path = path;
        }

        public String getSysfs_path() {
            return sysfs_path;
        }

        private void setSysfs_path(String sysfs_path) {
            this.sysfs_path = sysfs_path;
        }

        private String label;
        private String mount_point;
        private String path;
        private String sysfs_path;
    }
}
