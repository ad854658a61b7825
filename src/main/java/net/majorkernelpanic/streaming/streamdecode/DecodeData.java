package net.majorkernelpanic.streaming.streamdecode;

public class DecodeData {
	public byte[] data;
	public String path;

	/**
	 * Keeps the given array and path as they are, without copying.
	 */
	public DecodeData(byte[] frame, String strPath) {
		data = frame;
		path = strPath;
	}
}
