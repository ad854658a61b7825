/*
 * Wraps an image path that Gson reads and writes as a plain JSON string through the nested
 * adapter, and hands the path to Picasso for loading. Blank paths become null at construction.
 * getPath also returns null for a null wrapper, so the load helpers treat both cases alike.
 */
package com.norvivik.solvelia.shop.model;

import android.content.Context;

import com.norvivik.solvelia.common.util.Texts;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.io.Serializable;

@com.google.gson.annotations.JsonAdapter(ImageUri.JsonAdapter.class)
public class ImageUri implements Serializable {

	private final String path;

	public ImageUri(String path) {
		if (Texts.isTrimmedEmpty(path)) {
			this.path = null;
		} else {
			this.path = path;
		}
	}

	public static String getPath(ImageUri uri) {
		return uri == null ? null : uri.path;
	}

	public static RequestCreator load(Picasso picasso, ImageUri uri) {
		return picasso.load(getPath(uri));
	}

	public static RequestCreator load(Context context, ImageUri uri) {
		return Picasso.with(context).load(getPath(uri));
	}

	/**
	 * The target width is the display width minus the padding on both sides, e.g. 1080 - 2*24 =
	 * 1032 pixels. A height of 0 tells Picasso to keep the aspect ratio.
	 */
	public static RequestCreator loadWithScreenWidth(Context context, ImageUri uri, int paddingPixels) {
		int widthPixels = context.getResources().getDisplayMetrics().widthPixels - 2 * paddingPixels;
		return load(context, uri).resize(widthPixels, 0);
	}

	@Override
	public String toString() {
		return "ImageUri{" +
			"path='" + path + '\'' +
			'}';
	}

	public class JsonAdapter extends TypeAdapter<ImageUri> {
		@Override
		public void write(JsonWriter out, ImageUri value) throws IOException {
			if (value == null) {
				out.nullValue();
			} else {
				// A wrapper whose path became null writes a JSON null, because JsonWriter.value
				// with a null string writes null. A blank string read in therefore comes back out
				// as null.
				out.value(getPath(value));
			}
		}

		@Override
		public ImageUri read(JsonReader in) throws IOException {
			if (in.peek() == JsonToken.NULL) {
				in.nextNull();
				return null;
			}
			String path = in.nextString();
			return new ImageUri(path);
		}
	}
}
