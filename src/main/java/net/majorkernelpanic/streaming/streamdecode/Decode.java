package net.majorkernelpanic.streaming.streamdecode;

import android.os.Handler;

import java.io.IOException;

/**
 * initDecode starts the decoder; closeDecode releases it.
 */
public interface Decode {

	public void initDecode(int width,int height) throws IOException;

	public Handler getHandler();

	public void closeDecode();

}
