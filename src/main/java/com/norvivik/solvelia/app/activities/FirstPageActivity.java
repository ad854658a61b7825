/*
 * Serves as a home screen with three entry tiles and a sale banner. Swiping left on the banner
 * image opens the product grid. A Handler drives a short sale-dot animation that restarts on every
 * resume. Launch intents reuse a running instance and may carry either a quit flag or a sub-intent
 * to forward; both onCreate and onNewIntent handle these. Pressing back moves the task to the
 * background.
 */
package com.norvivik.solvelia.app.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.game.activity.MainActivity;
import com.norvivik.solvelia.guide.ui.product.ProductGridActivity;
import com.norvivik.solvelia.guide.ui.service.MainServicesActivity;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

@Deprecated
public class FirstPageActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private static final String EXTRA_QUIT = "quit";
    private static final String EXTRA_SUB_INTENT = "sub_intent";

    private ImageView communitityServerNewDot;
    private ImageView personalNewDot;
    private Account account;
    private ImageView saleIcon1, saleIcon2;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    private LinearLayout anim_sale_layout;
    private ImageView saleAnimIcon1, saleAnimIcon2, saleAnimIcon3;
    /**
     * Handler message code for one animation step; the step number travels in msg.obj as an
     * Integer.
     */
    private final int STATY_SALE_ANIM = 86;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case STATY_SALE_ANIM:
                    int step =(Integer) msg.obj;
                    setAnimSale(step);
                    if(step<6){
                        step++;
                        Message newmsg = new Message();
                        newmsg.what = STATY_SALE_ANIM;
                        newmsg.obj = step;
                        handler.sendMessageDelayed(newmsg, 500);
                    } else {
                        anim_sale_layout.setVisibility(View.GONE);
                        saleAnimIcon1.setAlpha(0.5f);
                        saleAnimIcon2.setAlpha(0.5f);
                        saleAnimIcon3.setAlpha(0.5f);
                    }
                    break;

            }

        };
    };



    public static Intent actionView(Context context) {
        // CLEAR_TOP with SINGLE_TOP hands a new launch to the existing instance through
        // onNewIntent instead of stacking another copy.
        return new Intent(context, FirstPageActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public static Intent actionView(Context context, Intent subIntent) {
        Intent intent = actionView(context);
        // The sub-intent is stored as a Parcelable extra and started by the activity once it is
        // up.
        if (subIntent != null) intent.putExtra(EXTRA_SUB_INTENT, subIntent);
        return intent;
    }

    public static Intent actionQuit(Context context) {
        return actionView(context).putExtra(EXTRA_QUIT, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A quit launch finishes before setContentView, so the view fields stay null; onResume
        // therefore checks the same flag.
        if (isActionQuit()) {
            finish();
        } else {
            setContentView(R.layout.app__activity_first);
            initView();
            Intent subIntent = getIntent().getParcelableExtra(EXTRA_SUB_INTENT);
            // Skipped when the activity is being recreated from saved state, so the sub-intent is
            // not launched a second time.
            if (savedInstanceState == null && subIntent != null) startActivity(subIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that isActionQuit and the sub-intent lookup read the new
        // launch.
        setIntent(intent);
        if (isActionQuit()) {
            finish();
        }
        Intent subIntent = getIntent().getParcelableExtra(EXTRA_SUB_INTENT);
        if (subIntent != null) {
            startActivity(subIntent);
        }
    }

    private boolean isActionQuit() {
        return getIntent().getBooleanExtra(EXTRA_QUIT, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isActionQuit()) {
            account = AccountCache.getInstance().getAccount();
            personalNewDot.setVisibility(View.GONE);
            saleIcon1.setVisibility(View.VISIBLE);
            saleIcon2.setVisibility(View.GONE);
            anim_sale_layout.setVisibility(View.VISIBLE);
            // Clears any pending step so repeated resumes never run two animation chains at once.
            handler.removeMessages(STATY_SALE_ANIM);
            Message msg = new Message();
            msg.what = STATY_SALE_ANIM;
            msg.obj = 0;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        communitityServerNewDot = (ImageView) findViewById(R.id.red2);
        personalNewDot = (ImageView) findViewById(R.id.red3);
        findViewById(R.id.icon4); //new dot for game
        findViewById(R.id.layout_xqfw).setOnClickListener(this);
        findViewById(R.id.layout_yxzx).setOnClickListener(this);
        findViewById(R.id.layout_grzx).setOnClickListener(this);

        saleIcon1 = (ImageView) findViewById(R.id.sale_icon1);
        saleIcon2 = (ImageView) findViewById(R.id.sale_icon2);
        saleAnimIcon1 = (ImageView) findViewById(R.id.anim_icon1);
        saleAnimIcon2 = (ImageView) findViewById(R.id.anim_icon2);
        saleAnimIcon3 = (ImageView) findViewById(R.id.anim_icon3);
        anim_sale_layout = (LinearLayout) findViewById(R.id.anim_sale_layout);

        // Records the touch-down point, then classifies the gesture when the finger is lifted.
        findViewById(R.id.img).setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("static-access")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if (event.getAction() == event.ACTION_UP) {
                    x2 = event.getX();
                    y2 = event.getY();
                    int dx = (int) (x1 -x2);
                    int dy = (int) (y1- y2);
                    //距离的绝对值，用于判断手势的左右还是上下滑动
                    if ((Math.abs(dx) > Math.abs(dy))){

                        if (x1 - x2 > 0
                                && Math.abs(x1 - x2) > 100) {
                            saleIcon2.setVisibility(View.VISIBLE);
                            saleIcon1.setVisibility(View.GONE);
                            anim_sale_layout.setVisibility(View.GONE);
                            startActivity(ProductGridActivity.actionView(FirstPageActivity.this));
                            overridePendingTransition(R.anim.app__push_left_in,R.anim.app__push_left_out);

                        }
                    }

                }
                // Consumes every event so that this listener also receives ACTION_UP after
                // ACTION_DOWN.
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_xqfw:
                startActivity(MainServicesActivity.actionView(this));
                break;
            case R.id.layout_yxzx:
                // Opens the game module's main screen, adding the account id as "dyId" only if an
                // account was cached at the last resume.
                Intent intent = new Intent(FirstPageActivity.this, MainActivity.class);
                if (account != null) {
                    intent.putExtra("dyId", account.getAccount());
                }
                startActivity(intent);
                break;
            case R.id.layout_grzx:
                if (ItemClickUtils.isFastDoubleClick()){
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive by sending its task to the background instead of finishing it.
        moveTaskToBack(true);
    }



    protected void setAnimSale(int step) {
        // step % 3 picks which icon is fully opaque: 0 gives the third icon, 1 the second, 2 the
        // first. For example, step 4 gives 1, so the second icon is opaque.
        switch (step%3) {
            case 0:
                saleAnimIcon1.setAlpha(0.5f);
                saleAnimIcon2.setAlpha(0.5f);
                saleAnimIcon3.setAlpha(1.0f);
                break;
            case 1:
                saleAnimIcon1.setAlpha(0.5f);
                saleAnimIcon2.setAlpha(1.0f);
                saleAnimIcon3.setAlpha(0.5f);
                break;
            case 2:
                saleAnimIcon1.setAlpha(1.0f);
                saleAnimIcon2.setAlpha(0.5f);
                saleAnimIcon3.setAlpha(0.5f);
                break;
            default:
                break;

        }
    }

    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.CENTER_CROP);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }


}
