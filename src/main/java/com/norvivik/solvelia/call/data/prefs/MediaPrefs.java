package com.norvivik.solvelia.call.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvivik.solvelia.call.model.MediaInfo;
import com.norvivik.solvelia.call.utils.ObjectSerializer;
import com.norvivik.solvelia.skeleton.Skeleton;

import java.util.ArrayList;

public class MediaPrefs {
	
	private static final String PREF_NAME = "offline_media_pref_setting";
	
	private static MediaPrefs instance = null;
	private SharedPreferences prefs = null;
	
	private static final String KEY_MEDIA_FILES = "offline_media_files";
	
	public MediaPrefs(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Created on the first call with the context from Skeleton.app(), then shared.
	 */
	public synchronized static MediaPrefs getInstance() {
		if (instance == null) {
			instance = new MediaPrefs(Skeleton.app());
		}
		return instance;
	}
	
	public synchronized boolean setOfflineMediaInfo(ArrayList<MediaInfo> mediaInfo) {
		boolean isresult = false;
		try {
			// apply() writes in the background, so true means the value was queued, not that it is
			// on disk.
			prefs.edit().putString(KEY_MEDIA_FILES, ObjectSerializer.serialize(mediaInfo)).apply();
			isresult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isresult;
	}
	
	@SuppressWarnings("unchecked")
	public synchronized ArrayList<MediaInfo> getOfflineMediaInfo() {
		ArrayList<MediaInfo> result = null;
		try {
			// The default is a serialized empty list, so a missing key gives an empty list, not
			// null.
			String items = prefs.getString(KEY_MEDIA_FILES, ObjectSerializer.serialize(new ArrayList<MediaInfo>()));
			if (items != null && !TextUtils.isEmpty(items)) {
				result = (ArrayList<MediaInfo>) ObjectSerializer.deserialize(items);
				if (result == null) {
					result = new ArrayList<MediaInfo>();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is returned when serializing or deserializing throws, or when the stored string is
		// empty.
		return result;
	}

}
