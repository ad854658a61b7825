/*
 * Stand-in for the video track of net.majorkernelpanic.streaming (missing library core, see Session): keeps
 * its quality, preview surface, orientation, camera choice, flash state and output, and whether its
 * preview is on and it is configured and streaming. It opens no camera and encodes nothing.
 */
package net.majorkernelpanic.streaming.video;

import android.hardware.Camera;

import net.majorkernelpanic.streaming.filesystem.FileOutputInterface;
import net.majorkernelpanic.streaming.gl.SurfaceView;

public class VideoStream {

    private final VideoQuality quality;
    private final int orientation;
    private SurfaceView surfaceView;
    private FileOutputInterface fileOutput;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean flashOn;
    private boolean previewStarted;
    private boolean configured;
    private boolean streaming;

    public VideoStream(VideoQuality quality, SurfaceView surfaceView, int orientation,
                       FileOutputInterface fileOutput) {
        this.quality = quality;
        this.surfaceView = surfaceView;
        this.orientation = orientation;
        this.fileOutput = fileOutput;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void startPreview() {
        previewStarted = surfaceView != null;
    }

    public void stopPreview() {
        previewStarted = false;
    }

    public void configure() {
        configured = true;
    }

    public void start() {
        if (configured && !previewStarted) {
            startPreview();
        }
        streaming = configured;
    }

    public void stop() {
        streaming = false;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public void setFlashState(boolean on) {
        flashOn = on;
    }

    public VideoQuality getVideoQuality() {
        return quality;
    }

    public void setFileOutputInterface(FileOutputInterface fileOutput) {
        this.fileOutput = fileOutput;
    }
}
