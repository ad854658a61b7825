/*
 * Shows a paged list of direct-selling products: onCreate wires the toolbar navigation and asks
 * the inherited presenter to load the first page from the model, while onCreateView supplies the
 * layout and createDataSetAdapter supplies the row adapter for the base list activity.
 */
package com.norvivik.solvelia.bpb.ui.selling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.bpb.BpbModel;
import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.DirectSelling;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.ui.dataset.AbsDataSetListActivity;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;

public class DirectSellingListActivity extends AbsDataSetListActivity<DirectSelling> {

    public static Intent actionView(Context context) {
        return new Intent(context, DirectSellingListActivity.class);
    }

    /**
     * Number of items requested per page from the model.
     */
    private static final int PAGE_SIZE = 10;
    private Toolbar appToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar has to be looked up before NavHelper receives it, otherwise NavHelper would
        // get null.
        initView();
        NavHelper.setupToolbarNav(this, appToolbar);
        presenter().load(BpbModel.model().getDirectSellingProducts(PAGE_SIZE));
    }

    private void initView() {
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
    }

    @Override
    public View onCreateView() {
        return View.inflate(this, R.layout.bpb_activity_direct_selling_list, null);
    }

    @NonNull
    @Override
    protected ArrayAdapter<DirectSelling> createDataSetAdapter(@NonNull ListView listView) {
        return new DirectSellingListAdapter(this);
    }
}
