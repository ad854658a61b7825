/*
 * Serializable Gson model for the home alert returned by alterMessages, holding content, image,
 * static HTML and title; asMessage copies it into a Message.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Message;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class HomeAlterMessage implements Serializable {

    @SerializedName("content")
    public String tipContent;

    @SerializedName("imagePath")
    public ImageUri imageUrl;

    @SerializedName("staticHtml")
    public String staticHtml;

    @SerializedName("title")
    public String title;

    /**
     * Copies fields under new names: content becomes subTitle and staticHtml becomes contentUrl.
     * The time is set to the moment of the call, since this model has no time field, and the same
     * ImageUri object is shared rather than copied.
     */
    public Message asMessage() {
        final Message message = new Message();
        message.time = new Date();
        message.title = title;
        message.subTitle = tipContent;
        message.imageUrl = imageUrl;
        message.contentUrl = staticHtml;
        return message;
    }

}
