package net.majorkernelpanic.streaming.streamdecode;

import android.os.Handler;

import com.welbefen.ffmpeg.FfmpegTest;

import java.io.IOException;

public class H264Decode {
	
    private FfmpegTest ffmpeg;
    private Decode decode;
	
    public H264Decode(){};
    
	public H264Decode(int width,int height){
		try {
			decode = new FfmpegTest();
			decode.initDecode(width,height);
		} catch (IOException | LinkageError e1) {
			// Without the native decoder library no stills are decoded; getHandler() stays null.
			decode = null;
			e1.printStackTrace();
		}
	}

	public Handler getHandler()
	{
		// Null after closeDecode, or when built with the no-argument constructor.
		return decode!=null?decode.getHandler():null;
	}
	
	public void closeDecode(){
		if(decode != null){
			decode.closeDecode();
			// Cleared so that a second closeDecode does nothing.
			decode = null;
		}
	}
	
}
