/*
 * Stand-in for the SessionBuilder of net.majorkernelpanic.streaming (missing library core, see Session):
 * collects the encoders, qualities, preview surface and callback, and builds a Session with one
 * audio and one video track.
 */
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.audio.AudioStream;
import net.majorkernelpanic.streaming.filesystem.FileOutputInterface;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.video.VideoQuality;
import net.majorkernelpanic.streaming.video.VideoStream;

public class SessionBuilder {

    public static final int AUDIO_NONE = 0;
    public static final int AUDIO_AAC = 5;
    public static final int VIDEO_NONE = 0;
    public static final int VIDEO_H264 = 1;

    private static SessionBuilder instance;

    private Context context;
    private FileOutputInterface fileOutput;
    private int audioEncoder = AUDIO_NONE;
    private int videoEncoder = VIDEO_NONE;
    private AudioQuality audioQuality = new AudioQuality(8000, 16000);
    private VideoQuality videoQuality = new VideoQuality(640, 480, 15, 8 * 1024 * 1024);
    private SurfaceView surfaceView;
    private int orientation;
    private Session.Callback callback;

    public static synchronized SessionBuilder getInstance() {
        if (instance == null) {
            instance = new SessionBuilder();
        }
        return instance;
    }

    public SessionBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public SessionBuilder setFileOutputInterface(FileOutputInterface fileOutput) {
        this.fileOutput = fileOutput;
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        audioEncoder = encoder;
        return this;
    }

    public SessionBuilder setAudioQuality(AudioQuality quality) {
        audioQuality = quality;
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        videoEncoder = encoder;
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SessionBuilder setCallback(Session.Callback callback) {
        this.callback = callback;
        return this;
    }

    public Session build() {
        AudioStream audio = audioEncoder == AUDIO_NONE ? null : new AudioStream(audioQuality, fileOutput);
        VideoStream video = videoEncoder == VIDEO_NONE ? null
                : new VideoStream(videoQuality, surfaceView, orientation, fileOutput);
        return new Session(audio, video, callback);
    }
}
