package com.norvivik.solvelia.common.util;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

/**
 * Generic type helpers on top of Gson's.
 */
public class Types {

    /**
     * The generic form of supertype as seen from context, whose raw type is rawType, with the type
     * variables that context binds filled in. E.g. for class Foo extends Base&lt;String&gt; it gives
     * Base&lt;String&gt;.
     */
    public static Type getSupertype(Type context, Class<?> rawType, Class<?> supertype) {
        if (!supertype.isAssignableFrom(rawType)) {
            throw new IllegalArgumentException(rawType + " is not a " + supertype);
        }
        return $Gson$Types.resolve(context, rawType, getGenericSupertype(context, rawType, supertype));
    }

    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /**
     * The declaration of supertype in rawType's hierarchy, as written there (type variables left
     * unresolved).
     */
    private static Type getGenericSupertype(Type context, Class<?> rawType, Class<?> supertype) {
        if (supertype == rawType) {
            return context;
        }
        if (supertype.isInterface()) {
            Class<?>[] interfaces = rawType.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i] == supertype) {
                    return rawType.getGenericInterfaces()[i];
                } else if (supertype.isAssignableFrom(interfaces[i])) {
                    return getGenericSupertype(rawType.getGenericInterfaces()[i], interfaces[i], supertype);
                }
            }
        }
        if (!rawType.isInterface()) {
            while (rawType != Object.class) {
                Class<?> rawSupertype = rawType.getSuperclass();
                if (rawSupertype == supertype) {
                    return rawType.getGenericSuperclass();
                } else if (supertype.isAssignableFrom(rawSupertype)) {
                    return getGenericSupertype(rawType.getGenericSuperclass(), rawSupertype, supertype);
                }
                rawType = rawSupertype;
            }
        }
        return supertype;
    }

    private Types() {
    }
}
