/*
 * Hosts two content fragments, home and personal, switched by a bottom radio group, plus two
 * buttons that open other screens. The static helpers build intents that reach the existing
 * instance, which handles a quit flag, a personal-tab request or a nested intent in onCreate or
 * onNewIntent. currentFragmentTag records the visible fragment, survives recreation, and drives
 * initFragments and switchContentFragment. On the home tab with a logged-in account, a fetched
 * message is shown as a dimming popup once its image loads. A one-time guide overlay may cover the
 * content.
 */
package com.norvivik.solvelia.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvivik.solvelia.common.util.ServerHost;
import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.app.data.prefs.AppPrefs;
import com.norvivik.solvelia.body.app.ui.MainActivity;
import com.norvivik.solvelia.common.data.api.ApiException;
import com.norvivik.solvelia.common.task.SafeAsyncTask;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.data.api.HomeAlterMessage;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.ui.message.MessageActivity;
import com.norvivik.solvelia.guide.ui.misc.StaticHtmlActivity;
import com.norvivik.solvelia.i.MyselfFragment;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class HomeActivity extends BaseActivity {

    private static final String SAVED_TAG_CURRENT_FRAG = "app:saved:current_fragment";
    private static final String EXTRA_SUB_INTENT = "sub_intent";
    private static final String EXTRA_OPEN_USER_CENTER = "open_user_center";
    private static final String EXTRA_QUIT = "quit";
    private static final String TAG_FRAG_HOME =  "app:fragment:home";
    private static final String TAG_FRAG_MYSELF =  "app:fragment:myself";
    private static final String SPREAD_MSG_URL =
            ServerHost.of("http://omp.storefront.example/Public/upload/good_news.html");
	/**
	 * Tag of the fragment currently shown; restored in initFragments and compared in
	 * switchContentFragment to skip switching to the tab already shown.
	 */
	private String currentFragmentTag;
	long firstClick; // 返回键点击时间
    private MyselfFragment myselfFragment;
    private HomeFragment homeFragment;
	private RadioButton rbHome;
	private Button rbBodyGuard;
	private Button rbShopMessage;
	private RadioButton rbPersonal;
	/**
	 * The popup and its content view are built once in onCreate and reused for every message;
	 * showMessagePopup finds the image inside popupView.
	 */
	private LinearLayout popupView;
	private PopupWindow messagePopup;

    /**
     * CLEAR_TOP with SINGLE_TOP removes activities above an existing HomeActivity and delivers the
     * intent to it through onNewIntent instead of creating a new instance.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, HomeActivity.class)
	        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent actionView(Context context, Intent subIntent) {
        Intent intent = actionView(context);
        if (subIntent != null) {
            intent.putExtra(EXTRA_SUB_INTENT, subIntent);
        }
        return intent;
    }

    /**
     * Same flags as actionView, plus the extra that makes onCreate or onNewIntent select the
     * personal tab.
     */
    public static Intent actionUserCenter(Context context) {
        return new Intent(context, HomeActivity.class)
                .putExtra(EXTRA_OPEN_USER_CENTER, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * NEW_TASK allows starting from a non-activity context; the quit extra makes the reached
     * instance finish in onCreate or onNewIntent.
     */
    public static Intent actionQuit(Context context) {
        return actionView(context)
		        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		        .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
		        .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
		        .putExtra(EXTRA_QUIT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app__activity_home);

        // On the quit path this returns before views, fragments and the popup are set up, which is
        // why onResume and onDestroy guard against that state.
        if (isActionQuit()) {
            finish();
            return;
        }

        // 处理推送消息点击之类的意图
        Intent subIntent = getIntent().getParcelableExtra(EXTRA_SUB_INTENT);
        // Requiring no saved state keeps the sub-intent from being launched again when the
        // activity is recreated.
        if (savedInstanceState == null && subIntent != null) {
            startActivity(subIntent);
        }

        // Must run before the tab restore below, which reads the currentFragmentTag set here.
        initFragments(savedInstanceState);
        //初始化导航条控件
	    rbHome = (RadioButton) findViewById(R.id.rb_home);
	    rbPersonal = (RadioButton) findViewById(R.id.rb_personal);
	    rbShopMessage = (Button) findViewById(R.id.rb_message);
	    rbBodyGuard = (Button) findViewById(R.id.rb_bodyguard);

	    rbShopMessage.setOnClickListener(
			    new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    startActivity(StaticHtmlActivity.actionView(HomeActivity.this,
							    SPREAD_MSG_URL, "店铺好消息", true));
				    }
			    }
	    );
	    rbBodyGuard.setOnClickListener(
			    new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    // With no cached account the user is asked to log in instead of
					    // MainActivity being opened.
					    if (AccountCache.getInstance().getAccount() == null) {
						    Skeleton.component().userCenterNavigator().promptLogin(HomeActivity.this);
					    } else {
						    startActivity(MainActivity.actionView(HomeActivity.this));
					    }
				    }
			    }
	    );

	    //修改Drawabletop的大小
	    setRadioBtnDrawableTop(this, rbHome, R.drawable.app__btn_selector_home);
	    // setRadioBtnDrawableTop also accepts plain Buttons, so the two non-tab buttons get the
	    // same 26 dp top icons.
	    setRadioBtnDrawableTop(this, rbPersonal, R.drawable.app__btn_selector_personal);
	    setRadioBtnDrawableTop(this, rbShopMessage, R.drawable.app__btn_selector_message);
	    setRadioBtnDrawableTop(this, rbBodyGuard, R.drawable.app__btn_selector_bodyguard);

	    popupView = ((LinearLayout) View.inflate(this, R.layout.app__home_ad_popup_window, null));
	    messagePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);

        //中间Fragment切换逻辑
        if (savedInstanceState == null) {
	        // These calls run before the change listener is attached below, so restoring the
	        // checked tab causes no fragment switch or fetch; onResume does the fetch.
	        rbHome.setChecked(true);
        } else {
            if (TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
	            rbHome.setChecked(true);
            } else {
	            rbPersonal.setChecked(true);
            }
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
	            // Selecting home also fetches the message popup; the personal tab only switches
	            // fragments.
	            if (checkedId == rbHome.getId()) {
		            switchContentFragment(myselfFragment, homeFragment, TAG_FRAG_HOME);
		            fetchAlterMessage();
	            } else if (checkedId == rbPersonal.getId()) {
		            switchContentFragment(homeFragment, myselfFragment, TAG_FRAG_MYSELF);
	            }
            }
        });

        // Runs after the listener is attached, so checking the personal tab here does switch to
        // the personal fragment.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_OPEN_USER_CENTER, false)) {
	        rbPersonal.setChecked(true);
        }
	    Skeleton.component().versionComponent().checkVersionUpdate(this);

	    // 添加引导图 begin
		    setGuideResId(R.drawable.app_guide);
		    // The resource must be set first, because addGuideImage adds nothing while
		    // guideResourceId is 0.
		    addGuideImage();
	    // 添加引导图 end
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes isActionQuit and the extra reads below see the new
		// intent instead of the launch one.
		setIntent(intent);
		if (isActionQuit()) {
			finish();
			return;
		}
		// 处理切换到用户中心意图
		if (getIntent().getBooleanExtra(EXTRA_OPEN_USER_CENTER, false)) {
			rbPersonal.setChecked(true);
		} else {
			// 如果当前在个人中心则切换到首页
			rbHome.setChecked(true);
		}
		// Unlike onCreate there is no saved-state check, so each new intent carrying a sub-intent
		// launches it.
		Intent subIntent = getIntent().getParcelableExtra(EXTRA_SUB_INTENT);
		if (subIntent != null) {
			startActivity(subIntent);
		}
	}

	private boolean isActionQuit() {
        return getIntent().getBooleanExtra(EXTRA_QUIT, false);
    }

	@Override
    public void onBackPressed() {
		// firstClick starts at 0, so the first press always shows the toast. A second press within
		// 2000 ms moves the task to the back without finishing; presses at 10000 and 11500 ms send
		// it back, while one at 12500 only shows the toast again and restarts the window.
		long secondClick = System.currentTimeMillis();
		if (secondClick - firstClick > 2000) {
			Toast.makeText(this, "再按一次返回键退出周边优惠", Toast.LENGTH_SHORT).show();
			firstClick = secondClick;
		} else {
			moveTaskToBack(true);
		}
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tag is saved; the fragments come back through the fragment manager and are
        // looked up by tag in initFragments.
        outState.putString(SAVED_TAG_CURRENT_FRAG, currentFragmentTag);
    }


	private void initFragments(Bundle savedInstanceState) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// On a fresh start only home is added; the personal fragment is created here but added by
		// switchContentFragment when its tab is first chosen.
		if (savedInstanceState == null) {
			homeFragment = new HomeFragment();
			myselfFragment = new MyselfFragment();
			currentFragmentTag = TAG_FRAG_HOME;
			fragmentManager.beginTransaction()
					.add(fragmentContainerId(), homeFragment, TAG_FRAG_HOME)
					.commit();
		} else {
			currentFragmentTag = savedInstanceState.getString(SAVED_TAG_CURRENT_FRAG);
			// A fragment missing after restore was never added, so a new unattached instance is
			// made. A found fragment that does not match the saved tag is hidden so only the
			// current one shows.
			homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(TAG_FRAG_HOME);
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			} else {
				if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_HOME)) {
					  fragmentManager.beginTransaction()
							 .hide(homeFragment)
							 .commit();
				}
			}
			myselfFragment = (MyselfFragment) fragmentManager.findFragmentByTag(TAG_FRAG_MYSELF);
			if (myselfFragment == null) {
				myselfFragment = new MyselfFragment();
			} else {
				if (!TextUtils.equals(currentFragmentTag, TAG_FRAG_MYSELF)) {
					fragmentManager.beginTransaction()
							.hide(myselfFragment)
							.commit();
				}
			}
		}
	}

	private void switchContentFragment(Fragment from, Fragment to, String tag) {
		// Returns early when the tag is already current, so tapping home while home is shown does
		// nothing.
		if (!TextUtils.equals(currentFragmentTag, tag)) {
			currentFragmentTag = tag;
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// A fragment added for the first time gets its tag, so initFragments can find it after
			// recreation.
			if (to.isAdded()) {
				fragmentTransaction.hide(from).show(to).commit();
			} else {
				fragmentTransaction.hide(from).add(fragmentContainerId(), to, tag).commit();
			}
		}
	}

	private int fragmentContainerId() {
		return R.id.fragment_container;
	}

	private void setRadioBtnDrawableTop(Context context, Button radioButton, int id) {
		// setCompoundDrawables uses the drawable's bounds as they are, so they are set to a 26 dp
		// square before the icon is attached.
		Drawable drawable = context.getResources().getDrawable(id);
		if (drawable != null) {
			drawable.setBounds(0, 0,
					AppContext.dip2px(DgModel.app(), 26), AppContext.dip2px(DgModel.app(), 26));
		}
		radioButton.setCompoundDrawables(null, drawable, null, null);
	}

	private void fetchAlterMessage() {
		// Nothing is fetched without a logged-in account.
		if (AccountCache.getInstance().hasAccountLogin()) {
			new SafeAsyncTask<Void, Void, HomeAlterMessage>() {
				@Override
				protected HomeAlterMessage doTask(Void... params) throws ApiException {
					return DgModel.model().getAlterMessage();
				}

				@Override
				protected void onSuccess(HomeAlterMessage homeAlterMessage) {
					// The user may have switched tabs while the request ran, so the popup shows
					// only if the personal tab is not checked when it completes.
					if (!rbPersonal.isChecked()) {
						showMessagePopup(homeAlterMessage);
					}
				}
			}.executeOnDefaultThreadPool();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the quit path onCreate returns before rbHome is looked up, so this check keeps it
		// from being read then.
		if (!isActionQuit()){
			if (rbHome.isChecked()) {
				fetchAlterMessage();
			}
		}
	}

	void showMessagePopup(final HomeAlterMessage homeAlterMessage) {
		// A null message, or one without an image URL, shows nothing.
		if (homeAlterMessage != null && homeAlterMessage.imageUrl != null) {
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			messagePopup.setBackgroundDrawable(dw);
			// 获取当前的窗口，并与底部控件绑定
			final Window window = getWindow();

			//设置窗口关闭的监听,当窗口关闭时,控件的透明度复原
			messagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				//在dismiss中恢复透明度
				@Override
				public void onDismiss() {
					// Restores full window opacity, undoing the 0.4 alpha set when the popup
					// appeared.
					if (window != null) {
						final WindowManager.LayoutParams params = window.getAttributes();
						params.alpha = 1f;
						window.setAttributes(params);
					}
				}
			});
			//设置外部可触摸
			messagePopup.setOutsideTouchable(true);
			// With a background set, focusable plus outside-touchable lets a tap outside the popup
			// dismiss it.
			messagePopup.setFocusable(true);
			//设置消息数据
			ImageView alterMsgImg = (ImageView) popupView.findViewById(R.id.home_ad_img);
			alterMsgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the message screen, then dismisses the popup only if the activity is
					// not finishing and the popup is still showing.
					startActivity(MessageActivity.actionView(HomeActivity.this,
							homeAlterMessage.asMessage()));
					if(messagePopup != null&&!isFinishing() && messagePopup.isShowing()) {
						messagePopup.dismiss();
					}
				}
			});
			// The popup appears only after the image loads, and a failed load leaves it hidden.
			// The isFinishing check stops it from being shown over a closing activity.
			ImageUri.loadWithScreenWidth(this, homeAlterMessage.imageUrl, 0)
					.into(alterMsgImg, new com.squareup.picasso.Callback() {

						@Override
						public void onSuccess() {
							if (!isFinishing()){
								messagePopup.showAtLocation(rbHome, Gravity.BOTTOM, 0, 0);
								if (window != null) {
									WindowManager.LayoutParams params = window.getAttributes();
									params.alpha = 0.4f;
									window.setAttributes(params);
								}
							}
						}
						@Override
						public void onError() {}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The null check covers the quit path, where onCreate returns before the popup is created.
		if (messagePopup != null && messagePopup.isShowing()) {
			messagePopup.dismiss();
		}
		super.onDestroy();
	}

	/***********************   闪屏影藏/显示  ***************************/
	private int guideResourceId = 0;
	/**
	 * Key passed to the prefs to check and record whether the guide has been shown.
	 */
	private static final String CURRENT_NEW_INTRO_VERSION = "20160226";
	public void addGuideImage() {
		// The overlay is added to the FrameLayout holding the content view so it covers the
		// content; any other parent type adds nothing.
		final View rootView = getWindow().getDecorView().findViewById(R.id.my_content_view);
		if (rootView != null && !AppPrefs.getInstance().hasNewIntroShown(CURRENT_NEW_INTRO_VERSION)) {
			final ViewParent parent = rootView.getParent();
			if (parent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) parent;
				if (guideResourceId != 0) {
					final ImageView welcomeImage = new ImageView(HomeActivity.this);
					final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					welcomeImage.setLayoutParams(lp);
					welcomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
					// 设置引导图背景
					welcomeImage.setImageResource(guideResourceId);

					welcomeImage.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Only a press inside a band closes the overlay. That band is x
								// from 100 to screen width minus 100, and y from six tenths of the
								// height (integer math) to height minus 100. On a 1080×1920 screen
								// that is x 100–980, y 1152–1820.
								if (event.getX() >= 100 && event.getX() <= getResources().getDisplayMetrics().widthPixels - 100 && event.getY() <= getResources().getDisplayMetrics().heightPixels - 100 && event.getY() >= getResources().getDisplayMetrics().heightPixels / 10 * 6) {
									frameLayout.removeView(welcomeImage);
								}
							}
							// Returning true consumes every touch, so views underneath get no
							// input while the overlay is up.
							return true;
						}
					});
					// The shown flag is recorded when the overlay is added, not when it is
					// removed, so leaving without dismissing still counts as shown.
					AppPrefs.getInstance().updateNewIntroShownVersion(CURRENT_NEW_INTRO_VERSION);
					frameLayout.addView(welcomeImage);
				}
			}
		}
	}

	protected void setGuideResId(int resId) {
		guideResourceId = resId;
	}
}
