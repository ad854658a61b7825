/*
 * Stand-in for net.majorkernelpanic.streaming.audio.AudioQuality (missing library core, see Session): the
 * sampling rate in Hz and bit rate in bit/s of the audio track.
 */
package net.majorkernelpanic.streaming.audio;

public class AudioQuality {

    public final int samplingRate;
    public final int bitRate;

    public AudioQuality(int samplingRate, int bitRate) {
        this.samplingRate = samplingRate;
        this.bitRate = bitRate;
    }

    @Override
    public String toString() {
        return samplingRate + " Hz " + bitRate + " bps";
    }
}
