/*
 * Hosts a FoodListFragment under a toolbar whose title view also works as a category picker.
 * Tapping the title loads food categories, from the model's cache when one is there and otherwise
 * through a progress-dialog task on a background pool. The categories then appear in a popup list
 * dropped under the title while a dim overlay covers the screen. Picking a category tells the
 * fragment to reload for that category id, puts the category name in the title and closes the
 * popup. Dismissing the popup hides the dim and resets the title arrow.
 */
package com.norvivik.solvelia.guide.ui.food;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

import timber.log.Timber;

public class FoodListActivity extends ContainerActivity<Fragment> implements AdapterView
    .OnItemClickListener{
    private Toolbar appToolbar;
    /**
     * Title view used as a dropdown: its text holds the current category name, which ScreenAdapter
     * compares with each row.
     */
    private TextView allFoodSpinner;
    /**
     * Overlay shown while the category popup is open and hidden again by the popup's dismiss
     * listener.
     */
    private View vDim;
    private PopupWindow categoriesPopupWindow;
    private ListView screenListView;
    private ScreenAdapter screenAdapter;
    private View popupWindowView;
    /**
     * Set only in createContentFragment, which is why onItemClick checks it for null.
     */
    private FoodListFragment foodListFragment;

    public static Intent actionView(Context context) {
        return new Intent(context, FoodListActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appToolbar = (Toolbar) ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, appToolbar);
        vDim = ViewFinder.findView(this, R.id.v_dim);
        allFoodSpinner = (TextView) ViewFinder.findView(this, R.id.spinner_department);
        allFoodSpinner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getAllFoodCategories();
            }
        });
    }

    @Override protected void onCreateContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dg_activity_food);
    }

    @Override protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override protected Fragment createContentFragment() {
        foodListFragment = new FoodListFragment();
        return foodListFragment;
    }

    private void getAllFoodCategories() {
        // A cached value is shown as it is, while a fetched one first goes through
        // DataConstants.allFoodCategories.
        FoodCategories foodCategories = DgModel.model().getCachedFoodCategories();
        if (foodCategories != null) {
            showAllFoodPopView(foodCategories);
        } else {
            // The task runs getFoodsCategories off the main thread and hands the result to
            // onSuccess; a null result shows no popup.
            new ProgressDialogTask<Integer, Void, FoodCategories>(getSupportFragmentManager(), null) {
                @Override protected FoodCategories doTask(Integer... params) throws Exception {
                    return DgModel.model().getFoodsCategories();
                }

                @Override protected void onSuccess(FoodCategories foodCategories) {
                    super.onSuccess(foodCategories);
                    if (foodCategories != null) {
                        showAllFoodPopView(DataConstants.allFoodCategories(foodCategories));
                    }
                }

                @Override protected void onException(Exception exception) {
                    // Only delegates to the base handling, so no popup appears after a failure.
                    super.onException(exception);
                }

                @Override protected void onStart() {
                    super.onStart();
                    showIndeterminate("正在获取分类");
                }
            }.executeOnDefaultThreadPool();
        }
    }

    private void showAllFoodPopView(FoodCategories categoriesList) {
        vDim.setVisibility(View.VISIBLE);
        // The popup, its list and its adapter are built on the first call only, so the category
        // list passed to later calls is not applied; later calls only refresh the highlighted
        // title.
        if (categoriesPopupWindow == null) {
            popupWindowView = LayoutInflater.from(this).inflate(R.layout.dg_food_screen_popup_window, null);
            screenListView = (ListView) popupWindowView.findViewById(R.id.screen_lv);
            screenAdapter = new ScreenAdapter(this);
            screenAdapter.setClassify(categoriesList.subCategoryList);
            screenListView.setAdapter(screenAdapter);
            screenListView.setOnItemClickListener(this);
            categoriesPopupWindow = new PopupWindow(popupWindowView, ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
        }
        // The adapter highlights the row whose name equals the trimmed title text, which is the
        // name last picked in onItemClick.
        if (screenAdapter != null) {
            screenAdapter.setTitle(allFoodSpinner.getText().toString().trim());
            screenAdapter.notifyDataSetChanged();
        }
        // The listener is set again on each show; it hides the dim and puts the downward arrow
        // back on the title.
        categoriesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                vDim.setVisibility(View.GONE);
                setTitleViewImage(allFoodSpinner, R.drawable.dg_ic_black_arrow_downward);
            }
        });
        // Focusable and outside-touchable with a non-null background together let a touch outside
        // the popup dismiss it, which fires the listener above.
        categoriesPopupWindow.setFocusable(true);
        categoriesPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        categoriesPopupWindow.setBackgroundDrawable(dw);
        // Anchored under the title, using the title's own x position as the horizontal offset and
        // one pixel as the vertical offset.
        categoriesPopupWindow.showAsDropDown(allFoodSpinner, (int) allFoodSpinner.getX(), 1);
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                boolean dismissed = false;
                int screenLvWidth = screenListView.getWidth();
                screenListView.getHeight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                Timber.d(x + " " + y + " screenLvX  ");
                // When this branch runs, the popup closes and the touch is reported as consumed;
                // otherwise the touch passes on.
                if (x < screenLvWidth + screenListView.getX() || x > screenLvWidth + screenListView
                        .getX()) {
                    categoriesPopupWindow.dismiss();
                    dismissed = true;
                }
                return dismissed;
            }
        });
    }

    private void setTitleViewImage(TextView titleView, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set from its
        // minimum size before it goes to the right of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (foodListFragment != null && screenAdapter.getItem(position) != null) {
            // The numeric id is turned into a string because request takes one and parses it back;
            // for example, id 12 travels as "12".
            foodListFragment.request(screenAdapter.getItem(position).id + "");
            allFoodSpinner.setText(screenAdapter.getItem(position).name);
            categoriesPopupWindow.dismiss();
        }
    }
}
