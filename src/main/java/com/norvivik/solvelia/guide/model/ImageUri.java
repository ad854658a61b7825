/*
 * Wraps an image path read from JSON and hands it to Picasso. Blank paths are turned into null at
 * construction, and the static helpers turn a possibly null ImageUri into a path. The class-level
 * adapter makes Gson read and write the wrapper as a bare JSON string.
 */
package com.norvivik.solvelia.guide.model;

import android.content.Context;
import android.support.annotation.Nullable;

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

    /**
     * When Texts.isTrimmedEmpty reports the path as empty, null is stored, so later loads see no
     * path.
     */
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

    /**
     * Accepts a null uri: a null path is then passed to load.
     */
    public static RequestCreator load(Picasso client, @Nullable ImageUri uri) {
        return client.load(getPath(uri));
    }

    public static RequestCreator load(Context context, @Nullable ImageUri uri) {
        return Picasso.with(context).load(getPath(uri));
    }

    /**
     * Fits the image to the screen width minus the margin on both sides; for example, 1080 px with
     * margin 16 gives 1048. A height of 0 lets Picasso keep the aspect ratio.
     */
    public static RequestCreator loadWithScreenWidth(Context context, @Nullable ImageUri uri, int margin) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = screenWidth - margin * 2;
        return load(context, uri).resize(screenWidth, 0);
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
                out.value(ImageUri.getPath(value));
            }
        }

        @Override
        public ImageUri read(JsonReader in) throws IOException {
            // JSON null becomes a null ImageUri. Any string, even a blank one, becomes an
            // ImageUri, whose path may then be null.
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            } else {
                String path = in.nextString();
                return new ImageUri(path);
            }
        }
    }
}
