package net.majorkernelpanic.streaming.streamdecode;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Message;
import android.util.Log;

import com.norvivik.solvelia.call.activity.PProtectActivity;
import com.norvivik.solvelia.call.utils.Constants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 功能描述：实现解码后截图显示
 * 
 */
public class JPEGWriter {
	private static final String TAG = "JPEGWriter";

	/**
	 * Converts an I420 frame to NV21, writes it as a JPEG to the activity's save path, then posts
	 * message JPEG_FILE_READY carrying that path.
	 */
	public void convertJPG(byte[] i420,int mWidth,int mHeight) {
		FileOutputStream jpgfos = null;
		// yuv 420 sp要保存的文件口
		BufferedOutputStream jpgbos = null;
		boolean writeFailed = false;
		// Nothing is written when there is no activity instance or no save path.
		if (PProtectActivity.instance == null) 
		  return;

		String saveJPG;
		try {
			saveJPG = PProtectActivity.instance.getJPEGSavePath();
			if (saveJPG == null)
				return;
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Log.e(TAG, "saveJPG:" + saveJPG + "width:" + mWidth + " height:"
				+ mHeight);
		// 如果不存在，则创建一个文件
		File file = new File(saveJPG);
		if (!file.exists()) {
			try {
				file.createNewFile();
				Log.e(TAG, "createNewFile");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 准备好创建文件输出流
		try {
			// If opening fails, nothing is written and no message is sent.
			jpgfos = new FileOutputStream(saveJPG);
			jpgbos = new BufferedOutputStream(jpgfos);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "new jpgfos jpgbos failed!");
			return;
		}

		// 截屏，把i420转换后输出到文件中
		// 开始执行转换
		int width = mWidth;
		int height = mHeight;
		// Conversion is skipped only when both sizes are zero; the path message is still sent.
		if (width != 0 || height != 0) {
			byte[] nv21 = new byte[i420.length];
			byte[] yData = new byte[width * height];
			byte[] uData = new byte[width * height / 4];
			byte[] vData = new byte[width * height / 4];
			System.arraycopy(i420, 0, yData, 0, width * height);
			System.arraycopy(i420, width * height, uData, 0, width * height / 4);
			// The V plane starts at 5/4 of the Y size; for 640x480 that is offset 384000.
			System.arraycopy(i420, width * height * 5 / 4, vData, 0,
					width * height / 4);
			// nv21，y保持不变，后面是交错的vu

			System.arraycopy(yData, 0, nv21, 0, width * height);
			int i = width * height;
			// NV21 follows Y with interleaved V,U pairs; each pass moves i by two and j by one.
			for (int j = 0; i < i420.length; j++, i++) {
				System.arraycopy(vData, j, nv21, i, 1);
				i++;
				System.arraycopy(uData, j, nv21, i, 1);
			}
			// 开始转换nv21为jpg
			YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width,
					height, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Quality 90, full frame.
			yuvImage.compressToJpeg(new Rect(0, 0, width, height), 90, baos);

			try {
				if (jpgbos != null) {
					jpgbos.write(baos.toByteArray());
					jpgbos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				writeFailed = true;
			}
		}

		try {
			if(jpgbos != null)
				jpgbos.close();
			if(jpgfos != null)
				jpgfos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (writeFailed)
			return;
		if (PProtectActivity.instance.mHandler != null) {
			Message message = new Message();
			message.what = Constants.JPEG_FILE_READY;
			message.obj = saveJPG;
			PProtectActivity.instance.mHandler.sendMessage(message);
			Log.e(TAG, "send JPEG_FILE_READY --------");
		}

	}

}
