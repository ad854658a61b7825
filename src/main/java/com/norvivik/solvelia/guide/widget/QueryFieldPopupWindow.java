/*
 * Shows a full-width drop-down under an anchor view that lists query fields, and hands the tapped
 * field to a caller-supplied listener before closing. Region popups show two lists. Tapping a top
 * row stores its value in the shared static areaId and reloads the lower list with that row's
 * streets. Every other type hides the top list and shows the given data in the lower list alone.
 * The title TextView holds the chosen field as its tag, and that field's position is highlighted.
 * The title's color and arrow change while the popup is open and are restored in onDismiss. A set
 * of row indexes decides which rows show a right-hand icon.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.data.DataConstants;
import com.norvivik.solvelia.guide.model.QueryField;

import java.util.HashSet;
import java.util.List;

public class QueryFieldPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public static final int REGION = 1;
    public static final int DEPARTMENT = 2;
    public static final int SORT_BY = 3;
    public static final int NEAR_BY = 4;
    public static final int SCREEN_BY = 5;

    /**
     * Static, so it is shared by every popup instance. It starts as "0" and is overwritten with
     * the value of the top-level row tapped most recently.
     */
    public static String areaId = "0";

    /**
     * Index in the list of the field stored as the title's tag, or -1 when there is no tag or no
     * match. Rows bound at this index get the highlight color.
     */
    private int selectedPosition;
    private Context context;
    private OnPopItemClick popClick;
    private TextView title;
    private QueryFieldAdapter topAdapter;
    private QueryFieldAdapter childAdapter;

    /**
     * Read only at bind time, so changes show up only after the adapter is notified, which the
     * show/hide methods below do.
     */
    private HashSet<Integer> showRightIndexes = new HashSet<>();

    public QueryFieldPopupWindow(Context context, int type, List<? extends QueryField> data, View v,
                                 OnPopItemClick popClick, TextView title) {
        super(context);
        this.context = context;
        this.popClick = popClick;
        this.title = title;
        this.topAdapter = new QueryFieldAdapter(context, data);
        // Adapter and selection are set before initView because initView attaches the adapter and
        // displays the window straight away.
        this.selectedPosition = positionOfQueryField(title, data);
        // Constructing an instance shows it at once, anchored under v.
        initView(context, type, v);
    }

    private void initView(Context context, int type, View v) {
        View view = View.inflate(context, R.layout.dg_query_field_pop_view, null);
        setPopContent(type, view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background is set together with outside-touchable; older platform versions
        // need it for an outside touch to close a PopupWindow.
        setBackgroundDrawable(new ColorDrawable());
        // 设置点击屏幕外关闭PopupWindow
        setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Drops down one pixel below the anchor with no horizontal offset.
        showAsDropDown(v, 0, 1);
        // The title is switched to its "open" color and arrow right after showing, and onDismiss
        // switches both back.
        setOnDismissListener(this);
        title.setTextColor(context.getResources().getColor(R.color.dg_text_query_field));
        setTextDrawableRight(context, title, R.drawable.dg_pull_down_triangle);
        view.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setPopContent(final int type, View v) {
        ListView topQueryListView = (ListView) v.findViewById(R.id.top_query_field_list);
        topQueryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryField queryField = (QueryField) parent.getItemAtPosition(position);
                areaId = queryField.value();
                // Streets are looked up by the tapped row's index, not by its value, so the street
                // data must follow the same order as the region list.
                childAdapter.setItems(DataConstants.getRegionStreets(position));
            }
        });

        ListView popListView = (ListView) v.findViewById(R.id.child_query_field_list);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryField queryField = (QueryField) parent.getItemAtPosition(position);
                // The listener gets this popup, the popup type and the row's position in the lower
                // list, and then the window closes.
                popClick.onPopItemClick(QueryFieldPopupWindow.this, type, queryField, position);
                dismiss();
            }
        });
        switch (type) {
            case REGION:   //区域
                topQueryListView.setAdapter(topAdapter);
                // Region popups always start with the streets of index 0, whatever the current
                // selection is.
                childAdapter = new QueryFieldAdapter(context, DataConstants.getRegionStreets(0));
                popListView.setAdapter(childAdapter);
                break;
            case SCREEN_BY:
            case NEAR_BY:
            case DEPARTMENT:  //类别
            case SORT_BY:     //排序
                // For these types the top list is hidden, so its click handler never runs and
                // childAdapter can stay null. A type outside the five constants matches no case
                // and leaves both lists without adapters.
                topQueryListView.setVisibility(View.GONE);
                popListView.setAdapter(topAdapter);
                break;
        }
    }

    public void setItems(List<? extends QueryField> items) {
        // The selection is recomputed before the data swap, so rows rebound with the new items are
        // compared against the new index.
        selectedPosition = positionOfQueryField(title, items);
        topAdapter.setItems(items);
    }

    public void bindQueryField(QueryField queryField) {
        bindQueryField(title, queryField);
    }

    /**
     * The tag is what positionOfQueryField later matches against; the displayed text is shortened
     * by Texts.ellipsizedAtEnd with a limit of 4.
     */
    public static void bindQueryField(TextView textView, QueryField queryField) {
        textView.setTag(queryField);
        textView.setText(Texts.ellipsizedAtEnd(queryField.text(), 4));
    }

    /**
     * Linear search comparing value() with TextUtils.equals, which also treats two nulls as equal,
     * and returning the first hit. Example: tag value "3" against item values "1","3","3" gives 1.
     * With no tag or no match it returns -1.
     */
    public static int positionOfQueryField(TextView textView, List<? extends QueryField> items) {
        int position = -1;
        QueryField queryField = (QueryField) textView.getTag();
        if (queryField != null) {
            int size = items.size();
            for (int index = 0; index < size; index++) {
                QueryField field = items.get(index);
                if (TextUtils.equals(field.value(), queryField.value())) {
                    position = index;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void onDismiss() {
        title.setTextColor(context.getResources().getColor(R.color.dg_textColorSecondary));
        setTextDrawableRight(context, title, R.drawable.dg_ic_black_arrow_downward);
    }


    /**
     * setCompoundDrawables uses the bounds as they are set, so bounds of 12×6 dp converted to
     * pixels are applied first. A null drawable clears the right icon.
     */
    public static void setTextDrawableRight(Context context, TextView tv, int resId) {
        Drawable right = context.getResources().getDrawable(resId);
        if (right != null) {
            right.setBounds(0, 0, AppContext.dip2px(DgModel.app(), 12), AppContext.dip2px(DgModel.app(), 6));
        }
        tv.setCompoundDrawables(null, null, right, null);
    }

    /**
     * Inner, non-static adapter that reads selectedPosition and showRightIndexes from the
     * enclosing popup whenever it binds a row. The list passed to super is an unchecked cast of
     * the caller's list.
     */
    private class QueryFieldAdapter extends ArrayAdapter<QueryField> {
        public QueryFieldAdapter(Context context, List<? extends QueryField> list) {
            super(context, R.layout.dg_query_field_popupwindow_item, (List<QueryField>) list);
        }

        @Override
        public void onBindView(QueryField item, int position, View v, boolean isReused) {
            TextView tv = (TextView) v.findViewById(R.id.item_name);
            tv.setText(item.text());
            ImageView iv = (ImageView) v.findViewById(R.id.right_icon);
            // INVISIBLE rather than GONE keeps the icon's space, so row text stays aligned whether
            // or not the icon shows.
            if (showRightIndexes.contains(position))
                iv.setVisibility(View.VISIBLE);
            else
                iv.setVisibility(View.INVISIBLE);
            // Both the top and the lower adapter compare against this single selectedPosition.
            if (selectedPosition == position) {
                tv.setTextColor(context.getResources().getColor(R.color.dg_text_query_field));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.dg_textColorPrimary));
            }
        }
    }

    /**
     * A set ignores duplicate indexes. Only the adapter built from the constructor data is
     * refreshed here, which also holds for the two methods below.
     */
    public void showRightIcon(int... showIndexes) {
        if (showIndexes != null && showIndexes.length > 0) {
            for (int index : showIndexes) {
                showRightIndexes.add(index);
            }
        }
        if (topAdapter != null) topAdapter.notifyDataSetChanged();
    }

    public void hideRightIcon(int... hideIndexes) {
        if (hideIndexes != null && hideIndexes.length > 0) {
            for (int index : hideIndexes) {
                showRightIndexes.remove(index);
            }
        }
        if (topAdapter != null) topAdapter.notifyDataSetChanged();
    }

    public void hideAllRightIcon() {
        showRightIndexes.clear();
        if (topAdapter != null) topAdapter.notifyDataSetChanged();
    }


    /**
     * Called once per tap on a row of the lower list, just before the popup dismisses itself.
     */
    public interface OnPopItemClick {
        void onPopItemClick(QueryFieldPopupWindow popupWindow,
                                    int type, QueryField queryField, int position);
    }
}
