/*
 * Guide screen shown as a ViewPager of prebuilt views; the list holds one inflated guide layout.
 * Its buttons open the main screen, play an intro video after a network check, or open the about
 * page. A scroll-state listener watches how each swipe ends and leaves for MainActivity when the
 * user drags at the last page, or at the first page when the launch intent was not marked as a
 * first run.
 */
package com.norvivik.solvelia.body.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.ui.customview.CustomDialog;
import com.norvivik.solvelia.body.i.activities.AboutUsActivity;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Extra key written by actionView and read only when a scroll comes to rest, to decide whether
     * leaving from the first page is allowed.
     */
    private static String IS_APP_FIRST_RUN = "isAppFirstRun";

    public static Intent actionView(Context context, boolean isFirstRun) {
        return new Intent(context, GuideActivity.class).putExtra(IS_APP_FIRST_RUN, isFirstRun);
    }

    int[] imgIds = new int[]{
            R.drawable.app__guide_icon_01,
            R.drawable.app__guide_icon_02,
            R.drawable.app__guide_icon_03
    };
    private Context context;
    private ViewPager vp;
    private List<View> views;

    /**
     * Starts at 0, so the pager opens on its first page.
     */
    private int currentIndex;
    /**
     * Set false when a drag starts and true on settling or after each rest. A true value at rest
     * therefore means the last gesture moved to another page.
     */
    private boolean misScrolled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app__activity_guide);
        //拿到上下文
        context = this;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this);
        views = new ArrayList<View>();

        // Only one page is added, so the count is 1 and index 0 is both the first and the last
        // page.
        views.add(loadBodyguardLayout());

        MyPagerAdapter vpAdapter = new MyPagerAdapter();
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);

        vp.setCurrentItem(currentIndex);// 设置当前显示的页
        vp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 根据网络状态播放介绍视频，非WIFI时先提示
     */
    private void showPlayDialog(final String url) {
        // Type 1 plays the video at once, 0 shows a single OK notice, and any other type asks
        // before playing.
        if (NetStateUtil.getNetType(context).getConnType() == 1) {
            Intent intent = new Intent(context, TeachVideoPlayActivity.class);
            intent.putExtra("spurl", url);
            startActivity(intent);
        } else {
            customDialog = new CustomDialog(context);
            customDialog.setTitle("温馨提示");
            String content = "";
            if (NetStateUtil.getNetType(context).getConnType() == 0) {
                content = "无可用网络,请先连接网络！";
                customDialog.setMessage(content);
                customDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            } else {
                content = "非WIFI网络连接，是否继续播放视频？";
                customDialog.setMessage(content);
                customDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        Intent intent = new Intent(context, TeachVideoPlayActivity.class);
                        intent.putExtra("spurl", url);
                        startActivity(intent);
                    }
                });
                customDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
            }
            customDialog.show();
        }
    }

    /**
     * Uses the View-based callbacks. Each page view is added to the pager when it is instantiated
     * and returned as its own key, so isViewFromObject is a plain identity check.
     */
    class MyPagerAdapter extends  PagerAdapter{

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state across recreation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Trace with one page: a drag sets misScrolled false. If the pager then goes to rest with
         * no settle in between, currentItem + 1 equals the count (0 + 1 == 1) and the main screen
         * opens. When a settle happens first, misScrolled is true at rest and nothing happens.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
             case ViewPager.SCROLL_STATE_IDLE:
                 //页面滑动到最后一页 <At the end of the last page
                 if (vp.getCurrentItem() + 1 == vp.getAdapter().getCount()  && !misScrolled) {
                     Intent intent = MainActivity.actionView(context);
                     startActivity(intent);
                     overridePendingTransition(R.anim.app__push_left_in, R.anim.app__push_left_out);
                     finish();
                 }

                 //当当前为第一个页面并且首次走过引导页面则跳转主页面
                 else if(getIntent().getBooleanExtra(IS_APP_FIRST_RUN,false) == false && vp.getCurrentItem()==0 && misScrolled==false){
                    Intent intent = MainActivity.actionView(context);
                    startActivity(intent);
                    overridePendingTransition(R.anim.app__push_right_in, R.anim.app__push_right_out);
                    finish();
                 }
                 // Marks the rest as handled, so a later rest without a fresh drag cannot trigger
                 // navigation again.
                 misScrolled = true;
                 break;
             case ViewPager.SCROLL_STATE_DRAGGING:
                 misScrolled = false;
                 break;
             case ViewPager.SCROLL_STATE_SETTLING:
                 misScrolled = true;
                 break;
            }
        }

    }

    /**
     * 安保版操作指引页面
     */
    private View loadBodyguardLayout() {
        // Inflated with a null root, so the layout params on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.app__bodyguard_layout_guide,null);
        //开启体验按钮
        view.findViewById(R.id.btn_activate).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen without the slide animation that the swipe exits use.
                Intent intent = MainActivity.actionView(context);
                startActivity(intent);
                finish();
            }
        });

        //产品介绍
        view.findViewById(R.id.intruduction_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video URL is a field of the UrlCommand singleton; the network check before
                // playing happens in showPlayDialog.
                showPlayDialog(UrlCommand.getInstance().VIDEO_PPROTECT_GUARD_INTRUDUCE_URL);
            }
        });

        //关于我们
        view.findViewById(R.id.tv_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuideActivity.this,AboutUsActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
