/*
 * Wraps an image path string for Gson and Java serialization and turns it into Picasso load
 * requests. The constructor turns blank paths into null, and the static helpers read the path
 * through the null-safe getPath. The nested adapter writes an ImageUri as a bare JSON string and
 * reads one back through the constructor, so parsed values get the same blank-to-null handling.
 */
package com.norvivik.solvelia.bpb.model;

import android.content.Context;
import android.util.DisplayMetrics;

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

    /**
     * Returns null both for a null ImageUri and for one whose path was blank.
     */
    public static String getPath(ImageUri imageUri) {
        return imageUri == null ? null : imageUri.path;
    }

    public static RequestCreator load(Picasso picasso, ImageUri imageUri) {
        return picasso.load(getPath(imageUri));
    }

    public static RequestCreator load(Context context, ImageUri imageUri) {
        return Picasso.with(context).load(getPath(imageUri));
    }

    /**
     * Width is the screen width minus the padding on both sides, e.g. 1080 px with 16 px padding
     * gives 1080 - 32 = 1048; height 0 lets Picasso keep the aspect ratio.
     */
    public static RequestCreator loadWithScreenWidth(Context context, ImageUri imageUri, int paddingPixels) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels - paddingPixels * 2;
        return load(context, imageUri).resize(widthPixels, 0);
    }

    private final String path;

    public ImageUri(String path) {
        // Blank text becomes null because Picasso rejects an empty path string but accepts null.
        if (Texts.isTrimmedEmpty(path)) {
            this.path = null;
        } else {
            this.path = path;
        }
    }

    @Override
    public String toString() {
        return "ImageUri{" +
                "path='" + path + '\'' +
                '}';
    }

    public class JsonAdapter extends TypeAdapter<ImageUri> {

        public void write(JsonWriter out, ImageUri value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // A null path is also written as JSON null, so it reads back as a null ImageUri rather
            // than one holding a null path.
            out.value(getPath(value));
        }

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
