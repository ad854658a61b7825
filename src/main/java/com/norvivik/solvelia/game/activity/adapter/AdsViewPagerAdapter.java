/*
 * Drives an endlessly swiping ad banner. Whenever ads are set it reports Integer.MAX_VALUE pages
 * and maps each position onto the list with modulo, so the pages wrap around. Each page shows the
 * ad image, and a tap routes by ad type to the web page screen or the game details screen. It also
 * holds dot indicator views and two indices that the hosting code updates while pages change.
 * setAdsInfoList and setDotView must be called before pages or dots are used.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.GameDetailsActivity;
import com.norvivik.solvelia.game.activity.WebViewActivity;
import com.norvivik.solvelia.game.model.AdsInfo;
import com.norvivik.solvelia.game.util.ImageUtil;

import java.util.ArrayList;

public class AdsViewPagerAdapter extends PagerAdapter {

    private final String TAG = "AdsViewPagerAdapter";
    private Context context;
    private ArrayList<AdsInfo> adsInfoList;
    private ArrayList<View> dotView;
    /**
     * curIndex and oldIndex are only stored and returned here; nothing inside the adapter reads
     * them.
     */
    private int curIndex = 0;
    private int oldIndex = 0;
    private ImageUtil imageUtil;

    public AdsViewPagerAdapter(Context context) {
        this.context = context;
        imageUtil = new ImageUtil(context, true);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so instantiateItem is not asked for any.
        return (adsInfoList != null && adsInfoList.size() != 0) ? Integer.MAX_VALUE : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (adsInfoList.size() != 0) {
            // Wraps the position onto the list, e.g. with 3 ads position 7 shows 7 % 3 = 1, the
            // second ad.
            final AdsInfo adsInfo = adsInfoList.get(position % adsInfoList.size());
            view = LayoutInflater.from(context).inflate(R.layout.viewpager_img_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            String imgUrl = adsInfo.getImg();
            imageUtil.displayImg(imgUrl, imageView, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDest(adsInfo);
                }
            });
            container.addView(view);
        }
        return view;
    }

    private void goToDest(AdsInfo adsInfo) {
        Intent intent = null;
        Logger.D(TAG, " url " + adsInfo.getUrl());
        // Types 0 and 1 both open the WebViewActivity with only "url", so that screen's gid falls
        // back to 0. Type 2 opens game details with the extra key "gId". Any other type leaves
        // intent null, and the tap does nothing.
        switch (adsInfo.getType()) {
            case 0:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", adsInfo.getUrl());
                break;
            case 1:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", adsInfo.getUrl());
                break;
            case 2:
                intent = new Intent(context, GameDetailsActivity.class);
                intent.putExtra("gId", adsInfo.getGid());
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public void setAdsInfoList(ArrayList<AdsInfo> adsInfoList) {
        this.adsInfoList = adsInfoList;
    }


    public void setDotView(ArrayList<View> dotView) {
        this.dotView = dotView;
    }

    /**
     * Wraps the index like the pages do, e.g. with 4 dots index 9 highlights dot 1; an empty dot
     * list is a no-op.
     */
    public void setDotFocused(int i) {
        if (dotView.size() != 0) {
            dotView.get(i % dotView.size()).setBackgroundResource(R.drawable.dot_focused);
        }
    }

    public void setDotNormal(int i) {
        if (dotView.size() != 0) {
            dotView.get(i % dotView.size()).setBackgroundResource(R.drawable.dot_normal);
        }
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public void setOldIndex(int oldIndex) {
        this.oldIndex = oldIndex;
    }

}
