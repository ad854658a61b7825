package com.norvivik.solvelia.i.model;

/**
 * 图片bean
 *
 */
public class ImageBean {
    public String imageId;// 图片id
    public String imageUrl;// 图片url
}
