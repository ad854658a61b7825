/*
 * Stand-in for the audio track of net.majorkernelpanic.streaming (missing library core, see Session): keeps
 * its quality, its output and whether it is configured and streaming. It records nothing.
 */
package net.majorkernelpanic.streaming.audio;

import net.majorkernelpanic.streaming.filesystem.FileOutputInterface;

public class AudioStream {

    private final AudioQuality quality;
    private FileOutputInterface fileOutput;
    private boolean configured;
    private boolean streaming;

    public AudioStream(AudioQuality quality, FileOutputInterface fileOutput) {
        this.quality = quality;
        this.fileOutput = fileOutput;
    }

    public void configure() {
        configured = true;
    }

    public void start() {
        streaming = configured;
    }

    public void stop() {
        streaming = false;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setFileOutputInterface(FileOutputInterface fileOutput) {
        this.fileOutput = fileOutput;
    }
}
