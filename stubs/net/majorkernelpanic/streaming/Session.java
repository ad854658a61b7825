/*
 * Stand-in for the Session of net.majorkernelpanic.streaming, the camera/microphone recording library whose
 * core is missing (not served; the recorder is the device itself). A session holds an audio track
 * (id 0) and a video track (id 1): it configures, starts and stops them on the caller's calls,
 * reports which of them are streaming, and tells its Callback of each step on the main thread.
 * It drives no camera or encoder, so no media reaches the FileOutputInterface.
 */
package net.majorkernelpanic.streaming;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import net.majorkernelpanic.streaming.audio.AudioStream;
import net.majorkernelpanic.streaming.video.VideoStream;

public class Session {

    public static final int ERROR_CAMERA_ALREADY_IN_USE = 0;
    public static final int ERROR_STORAGE_NOT_READY = 1;
    public static final int ERROR_CONFIGURATION_NOT_SUPPORTED = 2;
    public static final int ERROR_CAMERA_HAS_NO_FLASH = 3;
    public static final int ERROR_INVALID_SURFACE = 4;

    public interface Callback {
        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    private final AudioStream audioTrack;
    private final VideoStream videoTrack;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    Session(AudioStream audioTrack, VideoStream videoTrack, Callback callback) {
        this.audioTrack = audioTrack;
        this.videoTrack = videoTrack;
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public AudioStream getAudioTrack() {
        return audioTrack;
    }

    public VideoStream getVideoTrack() {
        return videoTrack;
    }

    public boolean isAudioStreaming() {
        return audioTrack != null && audioTrack.isStreaming();
    }

    public boolean isVideoStreaming() {
        return videoTrack != null && videoTrack.isStreaming();
    }

    public boolean isStreaming() {
        return isAudioStreaming() || isVideoStreaming();
    }

    public void syncConfigure() {
        if (audioTrack != null) {
            audioTrack.configure();
        }
        if (videoTrack != null) {
            videoTrack.configure();
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSessionConfigured();
            }
        });
    }

    public void syncStart() {
        syncStart(0);
        syncStart(1);
    }

    /**
     * Starts one track: 0 audio, 1 video.
     */
    public void syncStart(int id) {
        if (id == 0 && audioTrack != null) {
            audioTrack.start();
        } else if (id == 1 && videoTrack != null) {
            videoTrack.start();
        } else {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSessionStarted();
            }
        });
    }

    public void syncStop() {
        boolean wasStreaming = isStreaming();
        if (audioTrack != null) {
            audioTrack.stop();
        }
        if (videoTrack != null) {
            videoTrack.stop();
        }
        if (wasStreaming) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSessionStopped();
                }
            });
        }
    }

    public void syncStop(int id) {
        if (id == 0 && audioTrack != null) {
            audioTrack.stop();
        } else if (id == 1 && videoTrack != null) {
            videoTrack.stop();
        }
    }

    public void release() {
        syncStop();
        if (videoTrack != null) {
            videoTrack.stopPreview();
        }
    }

    public void switchCamera() {
        if (videoTrack != null) {
            videoTrack.switchCamera();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPreviewStarted();
                }
            });
        }
    }

    /**
     * No camera is opened by this stand-in, so there is nothing to focus.
     */
    public void setAutoFocus(Camera.AutoFocusCallback autoFocusCallback) {
    }

    private void post(Runnable runnable) {
        if (callback != null) {
            mainHandler.post(runnable);
        }
    }
}
