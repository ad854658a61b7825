/*
 * Serializable bean holding a file's path, a name and a type as strings, each read and written
 * through a plain getter and setter with no checks, so unset fields stay null.
 */
package com.norvivik.solvelia.call.model;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private String filePath;

    private String fixfileName;

    private String fileType;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFixfileName() {
        return fixfileName;
    }

    public void setFixfileName(String fixfileName) {
        this.fixfileName = fixfileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
