/*
 * Lets the user pick a city from a list that is loaded in the background and filtered live by a
 * search box, and returns the choice to the caller. onCreate shows a loading dialog and starts
 * loader 0, whose ThrowableLoader calls DgModel.listHotCities. onLoadFinished either keeps the
 * full list in listData and renders it, or shows a failure dialog that offers a retry or leaving.
 * Each keystroke rebuilds tempCityList from listData. Tapping a row finishes with RESULT_OK and
 * the chosen HotCity in the result extras.
 */
package com.norvivik.solvelia.guide.ui.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.loader.ThrowableLoader;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.HotCity;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HotCityActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<HotCity>> {

    /**
     * Key under which callers find the picked HotCity in the returned intent's extras.
     */
    public static final String KEY_HOT_CITY = "hotCity";

    private ListView listview;
    private HotCityAdapter hotCityAdapter;
    private TextView title;
    private Dialog loadingDialog;
    /**
     * The full loaded list, which every filter pass searches. It stays null until a load succeeds.
     */
    private List<HotCity> listData = null;
    private EditText editTextSearch;
    /**
     * A single instance that is cleared and refilled on every text change, then handed to the
     * adapter.
     */
    private List<HotCity> tempCityList = new ArrayList<>();

    public static Intent actionPick(Context context) {
        return new Intent(context, HotCityActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_activity_hot_city);
        Toolbar appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        title = (TextView) ViewFinder.findView(this, R.id.app_toolbar_title);
        title.setText(R.string.dg_choose_city);
        listview = (ListView) ViewFinder.findView(this, R.id.list_view);
        // Shown before the loader starts and dismissed in onLoadFinished on both success and
        // failure.
        loadingDialog = CommonDialogs.createLoadingDialog(this);
        loadingDialog.show();
        NavHelper.setupToolbarNav(this, appToolbar);
        getSupportLoaderManager().initLoader(0, null, this);

        hotCityAdapter =  new HotCityAdapter(this);
        listview.setAdapter(hotCityAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the adapter's current item, so after filtering it is the city from the
                // filtered list at that position.
                HotCity hotCity = (HotCity) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_HOT_CITY,hotCity);
                intent.putExtras(bundle);
                // The result is set before finish, so the caller receives RESULT_OK with the
                // extras.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        editTextSearch = (EditText)ViewFinder.findView(this,R.id.edit_text_search);
        editTextSearch.addTextChangedListener(textWatcher);
    }

    /**
     * 根据输入搜索相对应的城市
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: with listData Beijing, Nanjing and Shanghai, typing "jing" keeps Beijing
            // and Nanjing. The match is case-sensitive, and an empty box matches every city, so
            // clearing it restores the full list. Before a load succeeds, listData is null and an
            // empty list is shown.
            tempCityList.clear();
            if (listData != null) {
                for (HotCity hotCity : listData) {
                    if (hotCity.name.contains(s)) {
                        tempCityList.add(hotCity);
                    }
                }
            }
            render(tempCityList);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Replaces the adapter's items and notifies the list. A null list is ignored and leaves the
     * current rows in place.
     */
    private void render(List<HotCity> data) {
        if (data != null) {
            hotCityAdapter.setItems(data);
            hotCityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Loader<List<HotCity>> onCreateLoader(int id, Bundle args) {
        // Runs loadData off the main thread and keeps any exception it throws, which
        // onLoadFinished then reads back.
        return new ThrowableLoader<List<HotCity>>(this, null) {
            @Override
            public List<HotCity> loadData() throws Exception {
                return DgModel.model().listHotCities();
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<List<HotCity>> loader, List<HotCity> data) {
        loadingDialog.dismiss();
        // Null data signals a failed load. The loader's stored exception is taken through
        // clearException and formatted for the dialog.
        if(data == null){
            Exception exception = ((ThrowableLoader<List<HotCity>>) loader).clearException();
            showFailDialog(Toaster.formatError(exception));
        }else{
            listData = data;
            render(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<HotCity>> loader) {
        //Unused.
    }

    private void showFailDialog(String msg) {
        CommonDialogs.showLoadFailedDialog(this, msg,
                new CommonDialogs.OnLoadFailedDialogCallback() {
                    @Override
                    public void onResult(boolean retry) {
                        if (retry) {
                            // A retry shows the loading dialog again, since onLoadFinished
                            // dismissed it, and restartLoader runs loadData anew through the same
                            // callbacks.
                            loadingDialog.show();
                            getSupportLoaderManager().restartLoader(0, null, HotCityActivity.this);
                        } else {
                            // Declining leaves without calling setResult, so the caller gets
                            // Android's default RESULT_CANCELED.
                            onBackPressed();
                        }
                    }
                });
    }

    /**
     * Renders each HotCity as a single name row from dg_hot_city_item, keeping its TextView in a
     * ViewHolder stored as the row's tag.
     */
    private class HotCityAdapter extends ArrayAdapter<HotCity> {

        public HotCityAdapter(Context context) {
            super(context, R.layout.dg_hot_city_item);
        }


        @Override
        protected void onPostCreateView(View view, int viewType) {
            view.setTag(new HotCityAdapter.ViewHolder(view));
        }

        @Override
        public void onBindView(HotCity item, int position, View view, boolean isNewView) {
            HotCityAdapter.ViewHolder holder = (HotCityAdapter.ViewHolder) view.getTag();
            holder.cityName.setText(item.name);

        }

        class ViewHolder extends ViewFinder {
            final TextView cityName = find(R.id.city_name);

            public ViewHolder(View view) {
                super(view);
            }

        }
    }
}
