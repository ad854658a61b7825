/*
 * Serializable holder for one share's text, link and image, filled field by field.
 */
package com.norvivik.solvelia.ext.share;

import java.io.Serializable;

public class ShareContent implements Serializable {
    public String title;
    public String summary;
    public Integer imgResource;
    public String imgPath;
    public String targetUrl;
    public byte[] bitmap;
}
