package com.norvivik.solvelia.shop.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class LoadImageUtil {

    /**
     * 从网络下载图片
     *
     * @param context 上下文
     * @param path    地址
     */
    public static RequestCreator downPicFromNetWork(Context context, String path) {
        // Returns the request without loading it, so the caller can add options and call into().
        return Picasso
                .with(context)
                .load(path);
    }

    /**
     * 从网络下载图片
     *
     * @param context 上下文
     * @param path    地址
     * @param image   加载中及出错时显示的图片资源id
     */
    public static void downPicFromNetWork(Context context, ImageView imageView, int image, String
            path) {

        // The same resource is shown while loading and on failure.
        Picasso.with(context)
                .load(path).placeholder(image)
                .error(image).into(imageView);
    }

}
