package net.majorkernelpanic.streaming.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivik.solvelia.skeleton.Skeleton;

public class StreamPrefs {
	private static StreamPrefs instance;
	private SharedPreferences prefs;
	private static final String PREF_NAME = "stream_pref_setting";
	private static final String Stream_Video_Enable = "stream_video";

	/**
	 * Created lazily on first call from Skeleton.app(); synchronized so concurrent callers share
	 * one instance.
	 */
	synchronized public static StreamPrefs getInstance() {
		if (instance == null) {
			instance = new StreamPrefs(Skeleton.app());
		}
		return instance;
	}

	public StreamPrefs(Context context) {
		prefs = context
				.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	/**
	 * True only when this key is present in the preferences; its stored value is never read.
	 */
	public boolean getVideoParam() {
		String key = "libstreaming-h264-mr-15,640,480";
		return getPrefs().contains(key);
	}

	public boolean getAudioParam() {
		String key = "libstreaming-aac-8000";
		return getPrefs().contains(key);
	}

}
