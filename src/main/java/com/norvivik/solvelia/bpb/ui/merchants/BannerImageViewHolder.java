package com.norvivik.solvelia.bpb.ui.merchants;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.ImageUri;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * One page of the product image banner: the image at the given URL, cropped to the page. An empty
 * URL shows the placeholder.
 */
public class BannerImageViewHolder implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageUri.load(context, new ImageUri(data))
                .placeholder(R.drawable.bpb_ic_placeholder_small)
                .error(R.drawable.bpb_ic_placeholder_small)
                .into(imageView);
    }
}
