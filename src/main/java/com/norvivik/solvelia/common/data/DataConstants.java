/*
 * Groups fixed string names for files, directories and a temp-file prefix, in nested interfaces by
 * storage area.
 */
package com.norvivik.solvelia.common.data;

public interface DataConstants {
  interface Public {
    String UUID_FILE = "uuid";
    String SHARE_DEF_ICON_FILE = "shareDefIcon";
  }
  interface Temp {
    String TMP_DIRECTORY_NAME = "tmp";
    String TMP_FILE_PREFIX = "dy-";
  }
  interface Files {
    String IMAGES = "images";
  }
}
