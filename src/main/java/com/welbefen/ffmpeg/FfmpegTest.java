/*
 * Decodes H.264 packets to JPEG through a native library on a dedicated background thread.
 * initDecode opens the native decoder and starts the thread whose Handler callers get from
 * getHandler. Callers post DECODE_MSG messages carrying the packet bytes. Each packet is copied
 * into a direct buffer, decoded natively into separate Y, U and V buffers, then packed into one
 * array for JPEGWriter. The handler and closeDecode lock on the same instance, so closing waits
 * for any decode in progress and later messages find null buffers.
 */
package com.welbefen.ffmpeg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.majorkernelpanic.streaming.streamdecode.Decode;
import net.majorkernelpanic.streaming.streamdecode.JPEGWriter;

public class FfmpegTest implements Decode {
    private static final int DECODE_MSG = 1;
    static{
        // Runs once when the class is initialised, so the native methods declared below are bound
        // before any instance can call them.
        System.loadLibrary("ffmpegtest");
    }
    /**
     * Direct buffers let the native decoder read and write the memory in place. The chroma buffers
     * are a quarter of the 1920x1080 luma size, as 4:2:0 planes need.
     */
    private ByteBuffer h264Buff = ByteBuffer.allocateDirect(200000);
    private ByteBuffer yData = ByteBuffer.allocateDirect(1920*1080);
    private ByteBuffer uData = ByteBuffer.allocateDirect(1920*1080/4);
    private ByteBuffer vData = ByteBuffer.allocateDirect(1920*1080/4);
    private JPEGWriter jpegWriter;

    private Handler decodeHandler;
    @Override
    public void initDecode(int videoWidth, int videoHeight) {
        //h264decode 初始化
        h264DecodeInit();
        h264DecodeOpen();
        //初始化JPEG
        jpegWriter = new JPEGWriter();
        HandlerThread dHandlerThread = new HandlerThread("decodeThread");
        dHandlerThread.start();
        // handleMessage runs on the decode thread's looper, so every decode and JPEG conversion
        // happens off the caller's thread and one at a time.
        decodeHandler = new Handler(dHandlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    //decode Data
                    case DECODE_MSG: synchronized (FfmpegTest.this) {
                        // closeDecode holds the same lock, so a frame is never decoded on a closed decoder.
                        if (h264Buff == null) break;
                        byte[] encodeData = (byte[])msg.obj;
                        // The packet buffer only ever grows: a 250000-byte packet replaces the
                        // 200000-byte buffer, and it is never shrunk back.
                        if (h264Buff.capacity() < encodeData.length) h264Buff = ByteBuffer.allocateDirect(encodeData.length);
                        ((Buffer) h264Buff).clear();
                        ((Buffer) yData).clear();
                        ((Buffer) uData).clear();
                        ((Buffer) vData).clear();
                        h264Buff.put(encodeData);
                        // d[0]: result code, d[1]: width, d[2]: height
                        int d[] = h264DecodeDecode(h264Buff,encodeData.length,yData,uData,vData);
                        Log.i("FfmpegTest", "======h264DecodeDecode ret:" + d[0]);
                        // Only a zero result code produces output; any other code just logs and
                        // drops the frame.
                        if(d[0] == 0) {

                                // Plane sizes come from the decoded size, not the buffer capacity:
                                // a 640x480 frame gives Y 307200 bytes and U and V 76800 each.
                                byte[] yByte = new byte[d[1]*d[2]];
                                byte[] uByte = new byte[d[1]*d[2]/4];
                                byte[] vByte = new byte[d[1]*d[2]/4];
                            byte[] yuvByte = new byte[d[1]*d[2] + d[1]*d[2]/4 + d[1]*d[2]/4];
                                yData.get(yByte,0,yByte.length);
                                uData.get(uByte,0,uByte.length);
                                vData.get(vByte,0,vByte.length);
                            // Packs the planes back to back, Y then U then V, in the 4:2:0 planar
                            // order that convertJPG receives along with the width and height.
                            System.arraycopy(yByte,0,yuvByte,0,yByte.length);
                            System.arraycopy(uByte,0,yuvByte,yByte.length,uByte.length);
                            System.arraycopy(vByte,0,yuvByte,yByte.length+uByte.length,vByte.length);
                                jpegWriter.convertJPG(yuvByte,d[1],d[2]);

                        }

                        break;
                    }
                }
            }
        };
    }

    @Override
    public Handler getHandler() {
        return decodeHandler;
    }

    @Override
    public synchronized void closeDecode() {
        h264DecodeClose();
        jpegWriter = null;
        if(decodeHandler != null){
            // Quitting the looper ends the decode thread, and messages still queued are not
            // processed.
            decodeHandler.getLooper().quit();
            decodeHandler = null;
        }

        h264Buff = ByteBuffer.allocateDirect(1);
        yData = ByteBuffer.allocateDirect(1);
        uData = ByteBuffer.allocateDirect(1);
        vData = ByteBuffer.allocateDirect(1);
        // With the buffers set to null, the check in the handler breaks out for any message that
        // still reaches it.
        h264Buff = null;
        yData = null;
        uData = null;
        vData = null;
    }

    private native int h264DecodeInit();

    private native int h264DecodeOpen();

    private native void h264DecodeClose();

    /**
     * The decodeLen argument tells the native side how many bytes of the buffer hold the current
     * packet, since the buffer's capacity can be larger.
     */
    private native int[] h264DecodeDecode(ByteBuffer buffer, int decodeLen,ByteBuffer yBuff,ByteBuffer uBuff,ByteBuffer vBuff);
}
