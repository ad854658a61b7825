package net.majorkernelpanic.streaming.filesystem;

/**
 * Sink for encoded media; each call passes a slice given by offset and length.
 */
public interface FileOutputInterface {
	public abstract void writeAudioFileFromBytes(byte[] data, int offset,
			int length, boolean hasADTSHeader);

	public abstract void writeVideoFileFromBytes(boolean islast, byte[] message, int offset, int lenght);

	public abstract void decodeIFrameFromBytes(byte[] videostream, int offset, int streamslength);
}
