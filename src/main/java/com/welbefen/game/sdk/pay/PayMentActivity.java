/*
 * Confirms an item purchase paid with the player's stored points and returns the outcome to the
 * calling activity. Product, price, balance and target class come from the starting intent and are
 * shown in a layout whose texts serve as format templates. On confirm, the price times 1000 is
 * compared with the point balance, and the pay request is posted only if it is covered. The
 * network callback or an early check sets a result code on an intent aimed at the caller-supplied
 * class and finishes. The codes are 0 with a PayInfo extra, the server's own code, or -8, -9 or
 * -10.
 */
package com.welbefen.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.model.PayInfo;
import com.welbefen.ajb_game_sdk_lib.net.HttpRequestParams;
import com.welbefen.ajb_game_sdk_lib.net.NetInterface;
import com.welbefen.ajb_game_sdk_lib.net.NetMessage;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.welbefen.game.sdk.R;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMentActivity extends Activity{
    /**
     * Extra key under which a successful result carries the parsed PayInfo.
     */
    public static final String PAYMENT_RESULT = "payment_result";
    String TAG = "PayMentActivity";
    private TextView tvGameName;
    private TextView tvAccount;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvDeductPriceDian;
    private TextView tvTotalDian;
    private ImageButton ib_enter_payment;
    private Button btBack;
    private WaitDialog waitDialog;

    private String gameName;
    private String productName;
    /**
     * The balance in points; one unit of productPrice costs 1000 points in the comparisons below.
     */
    private int gameCurrency;
    private String pId;
    private String accountName;
    private String accountId;
    /**
     * Also serves as the success result code passed to setResult.
     */
    public  static final int PAYMENT_REQUEST_CODE = 0;
    private Float productPrice;
    private String userDefined = "";
    /**
     * Class read from the "activity_class" extra; every result intent built in enterPay targets
     * it.
     */
    private Class activity_class;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        productPrice = getIntent().getFloatExtra("productPrice",0.0f);
        productName = getIntent().getStringExtra("productName");
        gameCurrency = getIntent().getIntExtra("gameCurrency",0);
        pId = getIntent().getIntExtra("pid",0)+"";
        userDefined = getIntent().getStringExtra("userDefined");
        activity_class = (Class) getIntent().getSerializableExtra("activity_class");
        initView();
        setOnClickListener();
        // initView must run first, because the listeners and view values use the fields it fills.
        initViewValue();
    }
    public void initView(){
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvGameName = (TextView)findViewById(R.id.tv_game_name);
        tvProductName = (TextView)findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView)findViewById(R.id.tv_product_price);
        tvDeductPriceDian = (TextView)findViewById(R.id.tv_deduct_price_dian);
        tvTotalDian = (TextView)findViewById(R.id.tv_total_dian);
        ib_enter_payment = (ImageButton)findViewById(R.id.ib_enter_payment);
        btBack = (Button)findViewById(R.id.bt_back);
        waitDialog = new WaitDialog(this,R.layout.wait_dialog,R.style.wait_dialog);
    }
    public void setOnClickListener(){
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ib_enter_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPay();
            }
        });
    }
    public void enterPay(){
        // the result carries the request's extras back (e.g. the caller's "gid")
        final Intent intent = new Intent(this, activity_class).putExtras(getIntent());
        // A price of 1.5 needs 1500 points, so a balance of 1200 only shows a toast and sends
        // nothing.
        if((productPrice * 1000) > (gameCurrency)){
            Toast.makeText(PayMentActivity.this,"当前可以用赠点已不足支付购买当前道具",Toast.LENGTH_SHORT).show();
        }else {
            waitDialog.show();
            // The callback is registered before postHttp, so the response to this request reaches
            // it. It dismisses the wait dialog before handling either outcome.
            NetInterface.setNetCallBack(new NetInterface.NetCallBack() {
                        @Override
                        public void callBack(NetMessage netMessage) {
                            waitDialog.dismiss();
                            if (netMessage.getResult() == 0) {
                                Logger.D(TAG, netMessage.getData().toString());
                                try {
                                    JSONObject jsonObject = new JSONObject(netMessage.getData().toString());
                                    // A server result of 0 carries a PayInfo in "data". Any other
                                    // server code becomes this activity's result code unchanged.
                                    if (jsonObject.getInt("result") == 0) {
                                        Gson gson = new Gson();
                                        PayInfo payInfo = gson
                                                .fromJson(jsonObject.getString("data"),
                                                        new TypeToken<PayInfo>() {
                                                        }.getType());
                                        intent.putExtra(PAYMENT_RESULT, payInfo);
                                        setResult(PAYMENT_REQUEST_CODE, intent);
                                        finish();
                                    } else {
                                        setResult(jsonObject.getInt("result"), intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A response body that is not the expected JSON gives result
                                    // -8; a failed request gives -9 below.
                                    setResult(-8, intent);
                                    finish();
                                }
                            } else {
                                Logger.D(TAG, netMessage.getMessage());
                                setResult(-9, intent);
                                finish();
                            }
                        }
                    }
            );
            String dy_id = DataServices.getDyId(this);
            // Without a stored id, the dialog shown above is dismissed and -10 is returned before
            // any request is made.
            if ("".equals(dy_id) || dy_id == null) {
                Logger.D(TAG, "用户未登录");
                waitDialog.dismiss();
                setResult(-10, intent);
                finish();
                return;
            }
            // The amount in points is truncated by the int cast, so a price of 1.5 sends 1500 and
            // a price of 0.0199 sends 19.
            NetInterface.
                    postHttp(this, "/norvivikGame/player/pay",
                            HttpRequestParams.payDatas(this, dy_id, pId,
                                    Long.parseLong((int) (productPrice * 1000) + ""), productPrice, 0.0F,
                                    userDefined));
        }

    }
    public void initViewValue(){
        tvGameName.setText(getApplicationName());
        tvAccount.setText(DataServices.getDyPhone(getApplicationContext()));
        tvProductName.setText(productName);
        // The layout's text is the format pattern; the price is inserted inside a red font tag
        // that Html.fromHtml renders.
        tvProductPrice.setText(Html.fromHtml(String.format(tvProductPrice.getText().toString(),
                "<font color=\"#f10000\">"+productPrice+"</font>")));
        tvTotalDian.setText(String.format(tvTotalDian.getText().toString(),gameCurrency));
        // Shows the smaller of the balance divided by 1000 and the price: a balance of 800 with
        // price 1.5 shows 0.8.
        if((gameCurrency /1000.0f) < productPrice){
            tvDeductPriceDian.setText(String.format(tvDeductPriceDian.getText().toString(),
                    gameCurrency / 1000.0f));
        }else {
            tvDeductPriceDian.setText(String.format(tvDeductPriceDian.getText().toString(),productPrice));
        }
    }
    /**
     * Returns the label of this app's own package. The lookup exception is caught and ignored.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns 0 when the string cannot be parsed as a double.
     */
    private double getDouble(String doubleString) {
        double compute_number = 0;
        try {
            compute_number = Double.parseDouble(doubleString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return compute_number;
    }
}
