/*
 * Serializable record of one offline session's media: a session id, a timestamp, one audio file
 * and a list of video files as OfflineFileInfo, plus two flags. UploadFileService reads these
 * records from MediaPrefs, uploads the audio and each video file under the session id, and uses
 * the timestamp to remove uploaded records from storage.
 */
package com.norvivik.solvelia.call.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class MediaInfo implements Serializable{

    private String sessionId;

    private long timestamp;

    /**
     * UploadFileService casts this list to ArrayList, so a list of any other class fails the cast
     * there.
     */
    private List<OfflineFileInfo> videoFilePath;

    private OfflineFileInfo audioFilePath;

    private boolean isUploadFinished;

    private boolean isShake;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<OfflineFileInfo> getVideoFilePath() {
        return videoFilePath;
    }

    public void setVideoFilePath(List<OfflineFileInfo> videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public OfflineFileInfo getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(OfflineFileInfo audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public boolean isUploadFinished() {
        return isUploadFinished;
    }

    public void setIsUploadFinished(boolean isUploadFinished) {
        this.isUploadFinished = isUploadFinished;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with single-quoted keys and unquoted values; videoFilePath and
        // audioFilePath must both be set, as each is dereferenced here.
        return "{" +
                "'sessionId':" + sessionId +
                ",'timestamp':" + timestamp +
                ",'videoFilePath':" + Arrays.toString(videoFilePath.toArray()) +
                ",'audioFilePath':" + audioFilePath.toString () +
                ",'isUploadFinished':" + isUploadFinished +
                ",'isShake':" + isShake +
                "}";
    }

    public boolean isShake() {
        return isShake;
    }

    public void setIsShake(boolean isShake) {
        this.isShake = isShake;
    }
}
