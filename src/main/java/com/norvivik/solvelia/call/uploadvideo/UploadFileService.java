package com.norvivik.solvelia.call.uploadvideo;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvivik.solvelia.call.data.prefs.MediaPrefs;
import com.norvivik.solvelia.call.http.NorvivikAsyncHttpClient;
import com.norvivik.solvelia.call.model.MediaInfo;
import com.norvivik.solvelia.call.model.OfflineFileInfo;
import com.norvivik.solvelia.call.utils.Constants;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

public class UploadFileService extends Service {

    private static final String TAG = UploadFileService.class.getName();

    public UploadFileService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ArrayList<MediaInfo> mediaInfoArrayList = null;
    private MediaInfo mediaInfo = null;

    private ArrayList<OfflineFileInfo> videoOfflineFileInfo = null;
    private OfflineFileInfo offlineFileInfo = null;
    private int uploadingIndex = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The list is read from MediaPrefs once; later start commands reuse it until its last
        // entry is uploaded, so entries stored in between are not picked up.
        if(mediaInfoArrayList == null){
            mediaInfoArrayList = MediaPrefs.getInstance().getOfflineMediaInfo();
        }

        // stopSelf does not return from this method, so the start message below is still posted;
        // the handler's own size check handles the empty list.
        if(mediaInfoArrayList.size() <=0){
            stopSelf();
        }

        mHandler.sendEmptyMessage(Constants.OFFLINE_FILE_UPLOAD_START);

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    // Uploads the first stored media entry, then each finished upload triggers the next entry
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Constants.OFFLINE_FILE_UPLOAD_START:
                    if(mediaInfoArrayList != null && mediaInfoArrayList.size() >=1){

                        // Entry 0 is handled here; its uploads carry index 0, so their completions
                        // request entry 1.
                        mediaInfo = mediaInfoArrayList.get(0);
                        uploadingIndex = 0;

                        try{
                            // An audio failure is swallowed so that the videos of the same entry
                            // are still uploaded.
                            uploadFile(mediaInfo.getSessionId(),new File(mediaInfo.getAudioFilePath().getFilePath()),mediaInfo.getAudioFilePath().getFileType(),0);
                        }catch (Exception e){
                            postUploadFinished(0);
                        }

                        videoOfflineFileInfo = (ArrayList<OfflineFileInfo>) mediaInfo.getVideoFilePath();

                        // Each video file gets its own request, and each request's onFinish posts
                        // its own OFFLINE_FILE_UPLOAD with the same index.
                        for(int i =0; i<videoOfflineFileInfo.size(); i++) {
                            offlineFileInfo = videoOfflineFileInfo.get(i);
                            try {
                                uploadFile(mediaInfo.getSessionId(), new File(offlineFileInfo.getFilePath()), offlineFileInfo.getFileType(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                break;
                case Constants.OFFLINE_FILE_UPLOAD:
                    // arg1 is the index of the entry just uploaded, so the next entry exists only
                    // when size >= arg1 + 2. For example, after entry 0 with 3 entries, 3 >= 2 and
                    // entry 1 is sent. Each file of an entry posts a completion; only the first one
                    // for the entry being uploaded sends the next.
                    if(mediaInfoArrayList != null && mediaInfoArrayList.size() >= msg.arg1 + 2 && msg.arg1 == uploadingIndex){
                        try {
                            mediaInfo = mediaInfoArrayList.get(msg.arg1 + 1);
                            uploadingIndex = msg.arg1 + 1;

                            try {
                                uploadFile(mediaInfo.getSessionId(), new File(mediaInfo.getAudioFilePath().getFilePath()), mediaInfo.getAudioFilePath().getFileType(), msg.arg1 + 1);
                            } catch (Exception e) {
                                postUploadFinished(msg.arg1 + 1);
                            }

                            videoOfflineFileInfo = (ArrayList<OfflineFileInfo>) mediaInfo.getVideoFilePath();

                            for (int i = 0; i < videoOfflineFileInfo.size(); i++) {
                                offlineFileInfo = videoOfflineFileInfo.get(i);
                                try {
                                    uploadFile(mediaInfo.getSessionId(), new File(offlineFileInfo.getFilePath()), offlineFileInfo.getFileType(), msg.arg1 + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception ee){
                            ee.printStackTrace();
                        }
                    } else if (mediaInfoArrayList != null && msg.arg1 == uploadingIndex) {
                        // The last entry is done: the uploaded entries leave MediaPrefs (entries are
                        // stored in time order, so those stored since stay) and the list here is
                        // dropped, so a later start does not upload them again; the entry's other
                        // files, finishing later, match no index. The service stops.
                        ArrayList<MediaInfo> stored = MediaPrefs.getInstance().getOfflineMediaInfo();
                        long lastUploaded = mediaInfoArrayList.get(msg.arg1).getTimestamp();
                        while (stored != null && !stored.isEmpty() && stored.get(0).getTimestamp() <= lastUploaded) {
                            stored.remove(0);
                        }
                        if (stored != null) {
                            MediaPrefs.getInstance().setOfflineMediaInfo(stored);
                        }
                        mediaInfoArrayList = null;
                        uploadingIndex = -1;
                        stopSelf();
                    }

                    break;
            }
        }
    };

    private void postUploadFinished(int index) {
        if(mHandler != null){
            Message message = new Message();
            message.what = Constants.OFFLINE_FILE_UPLOAD;
            message.arg1 = index;
            mHandler.sendMessage(message);
        }
    }

    public void uploadFile(String session_id, File file, String fileType, final int index) throws Exception {

        // A null or empty session id returns before any request is made; the completion is posted
        // directly so the chain still advances from this file.
        if(session_id == null || TextUtils.isEmpty(session_id)){
            postUploadFinished(index);
            return;
        }

        final RequestParams params = new RequestParams();
        params.put("fileName", file.getName());
        params.put("fileType", fileType);
        params.put("file", file, "application/octet-stream", file.getName());
        // A repeatable entity lets the HTTP client resend the file body if the request is retried.
        params.setHttpEntityIsRepeatable(true);
        params.setUseJsonStreamer(false);

        // The path embeds the session id and file type. For example, session "abc" with type "mp4"
        // gives /session/abc/upload/mp4.
        NorvivikAsyncHttpClient.offlineUploadFile(this, String.format("/session/%s/upload/%s", session_id, fileType), params, new ResultNoDataResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultNoData response) {
                Log.e(TAG, "uploadFile()>>>>>>>>>>>>>>>>>>> onSuccess :" + rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                Log.e(TAG, "uploadFile()>>>>>>>>>>>>>>>>>>> onFailure :" + throwable.getMessage());
            }

            @Override
            public void onFinish() {
                if(mHandler != null){
                    Message message = new Message();
                    message.what = Constants.OFFLINE_FILE_UPLOAD;
                    message.arg1 = index;
                    mHandler.sendMessage(message);
                }
            }
        });

    }
}
