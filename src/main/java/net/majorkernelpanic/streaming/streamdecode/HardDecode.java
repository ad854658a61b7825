package net.majorkernelpanic.streaming.streamdecode;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class HardDecode implements Decode {

	protected static final String TAG = "HardDecode";
	private MediaCodec codec;
	private static final int DECODE_MSG = 1;
	private Handler decodeHandler;
	// 本地变量区
	private byte[] yuv = null;
	private long oldTime = 0;
	ByteBuffer[] inputBuffers = null;
	ByteBuffer[] outputBuffers = null;
	int inputBufferIndex = -1;
	MediaCodec.BufferInfo bufferInfo = null;
	int outputBufferIndex = -1;
	ByteBuffer inputBuffer = null;
	ByteBuffer outputBuffer = null;
	long nowTime = 0;
	private JPEGWriter jpegWriter;
	byte[] frame = null;
	int mWidth = 640;
	int mHeight = 480;
	volatile boolean isStop = false;

	@Override
	public void initDecode(int width, int height) throws IOException {

		codec = MediaCodec.createDecoderByType("video/avc");
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
				width, height);
		codec.configure(mediaFormat, null, null, 0);
		codec.start();
		isStop = false;
		Log.e(TAG, "MediaCodec  create success!");

		jpegWriter = new JPEGWriter();
		HandlerThread handlerThread = new HandlerThread("decodeThread");
		handlerThread.start();
		// Runs on the decodeThread looper, so decoding stays off the caller's thread. A DECODE_MSG
		// carries the width in arg1, the height in arg2 and the frame bytes in obj.
		decodeHandler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DECODE_MSG: synchronized (HardDecode.this) {
					Log.e(TAG, "decode=================================");

					mWidth = msg.arg1;
					mHeight = msg.arg2;
					// Planar YUV 4:2:0 is a full Y plane plus two quarter-size chroma planes;
					// 640x480 gives 307200 + 76800 + 76800 = 460800 bytes.
					yuv = new byte[mWidth * mHeight + mWidth * mHeight / 4
							+ mWidth * mHeight / 4];

					frame = (byte[]) msg.obj;
					Log.e(TAG, "frame.length:" + frame.length + ",width:"
							+ mWidth + ",height:" + mHeight);
					outputBufferIndex = -1;
					// The frame is queued once. The loop ends once it is queued, an output
					// buffer is dequeued or isStop is set.
					boolean queued = false;
					while (outputBufferIndex < 0 && !isStop && !queued) {
						// Presentation time in microseconds.
						long now = System.nanoTime() / 1000;
						Log.e(TAG, "go to getBuffers!!!!!!!!!!!!!!!!!!");
						// Fetched again on every pass because the codec may replace its buffer
						// arrays.
						inputBuffers = codec.getInputBuffers();
						outputBuffers = codec.getOutputBuffers();

						Log.e(TAG, "go to dequeueInputBuffer***********************");
						// Waits at most 10 microseconds for an input buffer; the output dequeue
						// below does not wait.
						inputBufferIndex = codec.dequeueInputBuffer(10);
						Log.e(TAG, "inputBufferIndex:" + inputBufferIndex);
						if (inputBufferIndex >= 0) {
							inputBuffer = inputBuffers[inputBufferIndex];
							inputBuffer.clear();
							inputBuffer.put(frame);
							codec.queueInputBuffer(inputBufferIndex, 0,
									frame.length, now, 0);
							queued = true;
						}
						bufferInfo = new MediaCodec.BufferInfo();
						outputBufferIndex = codec.dequeueOutputBuffer(
								bufferInfo, 0);
						Log.e(TAG, "outputBufferIndex:" + outputBufferIndex);
						if (outputBufferIndex >= 0) {
							outputBuffer = outputBuffers[outputBufferIndex];

							// The frame lies at the buffer info's offset, and may be shorter than yuv.
							outputBuffer.position(bufferInfo.offset);
							outputBuffer.get(yuv, 0, Math.min(bufferInfo.size, yuv.length));
							Log.e(TAG, "yuv length:" + yuv.length);
							codec.releaseOutputBuffer(outputBufferIndex, false);
							nowTime = System.currentTimeMillis();
							Log.e(TAG, "nowTime:" + nowTime);
							// 实现定时保存截屏
							if (nowTime - oldTime >= 1000) {
								jpegWriter.convertJPG(yuv, mWidth, mHeight);
								oldTime = nowTime;
								Log.e(TAG, "convertJPG--------------");
							}
						}
						Log.e(TAG, "decode++++++++++++++++end!");
					}

					break;
				}

				default:
					break;

				}

			}
		};

	}

	@Override
	public Handler getHandler() {
		return decodeHandler;
	}

	@Override
	public void closeDecode() {
		// Set before the codec is released, so the decode loop stops retrying.
		isStop = true;
		// Waits for the decode loop to leave the codec before releasing it.
		synchronized (this) {
			if (codec != null) {
				codec.stop();
				codec.release();
				codec = null;
			}
		}
		if (jpegWriter != null) {
			jpegWriter = null;
		}

		if (decodeHandler != null) {
			// Quitting ends the decodeThread and drops any messages still queued.
			decodeHandler.getLooper().quit();
			decodeHandler = null;
		}

		inputBuffers = null;
		outputBuffers = null;
		bufferInfo = null;
		inputBuffer = null;
		outputBuffer = null;
	}
}
