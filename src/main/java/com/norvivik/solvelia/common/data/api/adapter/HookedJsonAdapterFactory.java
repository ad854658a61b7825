package com.norvivik.solvelia.common.data.api.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gives subclasses the JSON tree of every T (and subtype) that Gson reads or writes, before Gson's
 * own adapter turns it into an object (hookRead) or after it turned the object into JSON (hookWrite).
 */
public abstract class HookedJsonAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> targetClass;

    public HookedJsonAdapterFactory(Class<T> targetClass) {
        this.targetClass = targetClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (!targetClass.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<R>) newAdapter(gson, (TypeToken<T>) type);
    }

    private TypeAdapter<T> newAdapter(final Gson gson, final TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {
                JsonElement tree = delegate.toJsonTree(value);
                elementAdapter.write(out, hookWrite(value, tree, type, delegate, gson));
            }

            @Override public T read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                return delegate.fromJsonTree(hookRead(tree, type, delegate, gson));
            }
        };
    }

    /**
     * @return the tree that Gson's adapter then reads
     */
    protected abstract JsonElement hookRead(JsonElement jsonElement, TypeToken<T> type,
                                            TypeAdapter<T> delegate, Gson gson);

    /**
     * @return the tree that is written
     */
    protected abstract JsonElement hookWrite(T value, JsonElement jsonElement, TypeToken<T> type,
                                             TypeAdapter<T> delegate, Gson gson);
}
