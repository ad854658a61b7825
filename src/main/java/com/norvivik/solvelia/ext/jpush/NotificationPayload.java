/*
 * Immutable push payload holding an integer id and type, built either directly or from a JSON
 * object string. JPushController matches and dispatches notifications with it.
 */
package com.norvivik.solvelia.ext.jpush;

import com.norvivik.solvelia.skeleton.push.PushPayload;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPayload implements PushPayload {

    private final int id;
    private final int type;

    public NotificationPayload(int id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Needs both "id" and "type" keys with int-convertible values. Malformed JSON or a missing key
     * throws JSONException, which parsePayload catches.
     */
    public NotificationPayload(String content) throws JSONException {
        final JSONObject jsonObject = new JSONObject(content);
        this.id = jsonObject.getInt("id");
        this.type = jsonObject.getInt("type");
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public int type() {
        return type;
    }
}
