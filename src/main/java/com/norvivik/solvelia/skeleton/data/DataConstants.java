/*
 * Groups string names for temporary files and the images folder into nested constant interfaces.
 */
package com.norvivik.solvelia.skeleton.data;

public interface DataConstants {

    interface Temp {
        String TMP_DIRECTORY_NAME = "tmp";
        String TMP_FILE_PREFIX = "dy-";
    }

    interface Files {
        String IMAGES = "images";
    }
}
