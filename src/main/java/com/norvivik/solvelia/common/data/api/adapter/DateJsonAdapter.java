package com.norvivik.solvelia.common.data.api.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.norvivik.solvelia.common.util.DateFormats;

import java.io.IOException;
import java.util.Date;

/**
 * Reads and writes a Date as a string in the API date format; null stays null, and a string that
 * does not parse reads as null.
 */
public class DateJsonAdapter extends TypeAdapter<Date> {

    @Override public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(toDate(value));
        }
    }

    @Override public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return fromDate(in.nextString());
    }

    protected String toDate(Date date) {
        return DateFormats.api().toDate(date);
    }

    protected Date fromDate(String dateString) {
        return DateFormats.api().fromDate(dateString, null);
    }
}
