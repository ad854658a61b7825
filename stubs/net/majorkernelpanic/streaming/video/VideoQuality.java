/*
 * Stand-in for net.majorkernelpanic.streaming.video.VideoQuality (missing library core, see Session): size,
 * frame rate and bit rate of the video track.
 */
package net.majorkernelpanic.streaming.video;

public class VideoQuality {

    public final int resX;
    public final int resY;
    public final int framerate;
    public final int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate) {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return resX + "x" + resY + " px, " + framerate + " fps, " + bitrate + " bps";
    }
}
