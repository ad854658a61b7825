/*
 * Hosts a bottom menu in a RelativeLayout that slides in and out over a dim layer. It has the same
 * three posting entries as the popup version, and each entry closes the menu after starting its
 * activity. showAddView and hideAddView only start an animation. The shared listener flips
 * isVisible and the panel's visibility when the animation ends, so the flag reflects the last
 * finished transition. setHomeBtn must be called before either method runs, because both change
 * the home button image; it also makes that button toggle the menu.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.activity.NewGoodActivity;
import com.norvivik.solvelia.shop.activity.NewServiceActivity;
import com.norvivik.solvelia.shop.activity.ShopVoiceAdActivity;

public class AddMenuView extends RelativeLayout {

	private View addView;
	private View dimView;
	private Animation bottomIn;
	private Animation bottomOut;
	private ImageView homeBtn;
	/**
	 * Becomes true once the slide-in has finished and false once the slide-out has finished. It
	 * stays unchanged while an animation runs, so a second show during the slide-in starts the
	 * animation again.
	 */
	private boolean isVisible = false;
	
	public AddMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AddMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AddMenuView(Context context) {
		super(context);
		init();
	}

	private void init() {
		// 从布局文件中加载菜单布局
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout as children of this view, so later
		// lookups on view search the same tree.
		View view = inflater.inflate(R.layout.shk_add_goods_popupwindow_layout, this);
		addView = (View)view.findViewById(R.id.add_view);
		
		bottomIn = AnimationUtils.loadAnimation(getContext(),
                R.anim.shk_push_bottom_in);
		bottomOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.shk_push_bottom_out);
		// One listener serves both animations, and it decides what finished from isVisible rather
		// than from the animation object passed in.
		MyAnimationListener listener = new MyAnimationListener();
        bottomIn.setAnimationListener(listener);
        bottomOut.setAnimationListener(listener);
		
		dimView = (View)view.findViewById(R.id.v_dim);
		// Tapping the dim layer toggles the menu the same way the home button does.
		dimView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isVisible){
					hideAddView();
				}else{
					showAddView();
				}
			}
		});
		
		initView(view);
	}

	private void initView(View mMenuView) {
		
		mMenuView.findViewById(R.id.goods_ads).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), NewGoodActivity.class);
				intent.putExtra("type", 2);
				getContext().startActivity(intent);
				// Each entry closes the menu after launching its activity, unlike the popup
				// variant, which stays open.
				hideAddView();
			}
		});
		
		mMenuView.findViewById(R.id.servie_ads).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), NewServiceActivity.class);
				intent.putExtra("type", 18);
				getContext().startActivity(intent);
				hideAddView();
			}
		});
		
		mMenuView.findViewById(R.id.speech_ads).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(getContext(), ShopVoiceAdActivity.class);
				getContext().startActivity(intent);
				hideAddView();
			}
		});
		
	}
	
	
	public void showAddView(){
		if(!isVisible){		
			// The dim layer and the home icon change at once, while the panel itself becomes
			// visible only when bottomIn ends.
			dimView.setVisibility(VISIBLE);
			homeBtn.setImageResource(R.drawable.shk_home_clicked);
			addView.startAnimation(bottomIn);
		}
	}
	
	public void hideAddView(){
		if(isVisible){	
			dimView.setVisibility(INVISIBLE);
			homeBtn.setImageResource(R.drawable.shk_home_bg);
			addView.startAnimation(bottomOut);
		}
	}
	
	private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example: after showAddView, isVisible is still false when bottomIn ends, so the
            // panel is made visible and the flag is set to true. The next end, from bottomOut,
            // takes this first branch.
            if (isVisible) {
                addView.setVisibility(View.INVISIBLE);
                isVisible = false;
            } else {
                addView.setVisibility(View.VISIBLE);
                isVisible = true;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
	
	public boolean isVisible(){
		return isVisible;
	}

	public void setHomeBtn(ImageView homeBtn){
		this.homeBtn = homeBtn;
		// The home button chooses between show and hide from the finished state held in isVisible.
		homeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isVisible){
					hideAddView();
				}else{
					showAddView();
				}
			}
		});
	}
	
}
