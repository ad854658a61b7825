package com.norvivik.solvelia.call.model;

import java.io.Serializable;

/**
 * One locally saved media file of a session, kept in MediaInfo for a later offline upload: its
 * path, type ("audio" or "video"), suffix and whether it was uploaded.
 */
public class OfflineFileInfo implements Serializable {

    private String filePath;

    private String fixfileName;

    private String fileType;

    private boolean isUploaded;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
}
