package com.norvivik.solvelia.bpb.ui.merchants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.Merchant;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListActivity;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

/**
 * The merchant notices of the account, newest first as the server pages them. A tap opens the
 * notice in MerchantsBaseInfoActivity.
 */
public class InvestmentInfoActivity extends AbsDataSetListActivity<Merchant> {

    private static final int PAGE_SIZE = 10;

    public static Intent actionView(Context context) {
        return new Intent(context, InvestmentInfoActivity.class);
    }

    /**
     * Clears the screens above a running list, which then loads again, so a notice that has just
     * gone offline drops out of it.
     */
    public static Intent actionViewaFlag(Context context) {
        return actionView(context).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, appToolbar);
        // A null status asks for the notices of every status.
        presenter().load(BpbModel.model().getMerchantsInfo(null, PAGE_SIZE));
    }

    @Override
    public View onCreateView() {
        return View.inflate(this, R.layout.bpb_activity_investment_info, null);
    }

    @NonNull
    @Override
    protected ArrayAdapter<Merchant> createDataSetAdapter(@NonNull ListView listView) {
        return new ArrayAdapter<Merchant>(this, R.layout.bpb_item_merchant) {
            @Override
            public void onBindView(Merchant merchant, int position, View view, boolean newView) {
                ViewFinder finder = new ViewFinder(view);
                ((TextView) finder.find(R.id.merchant_title)).setText(merchant.title);
                ((TextView) finder.find(R.id.merchants_name)).setText(getString(R.string.bpb_merchants_name,
                        merchant.seller == null ? "" : merchant.seller.sellerName));
                ((TextView) finder.find(R.id.valid_time)).setText(
                        getString(R.string.bpb_merchants_valid_time, merchant.validTimeRange));
                ((TextView) finder.find(R.id.total_products)).setText(
                        Html.fromHtml(getString(R.string.bpb_total_products_number, merchant.amount)));
                ((TextView) finder.find(R.id.merchant_status)).setText(
                        merchant.merchantStatus == Merchant.MerchantStatus.MERCHANT_STATUS_IS_EXPIRE
                                ? R.string.bpb_merchant_is_expire : R.string.bpb_merchant_normal);
            }
        };
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        Merchant merchant = (Merchant) listView.getItemAtPosition(position);
        if (merchant != null) {
            startActivity(MerchantsBaseInfoActivity.actionView(this, merchant.merchantId, merchant.title));
        }
    }
}
