/*
 * Two public string fields, an image URL and an image id, with no accessors and no checks.
 */
package com.norvivik.solvelia.body.i.model;

public class ImageBean {
    public String imageUrl;
    public String imageId;
}
