/*
 * Forms the top level of a nested business-scope picker. Each group is a BusinessClassifyBean
 * whose children come from getTopLevelClassifys(). Each child row holds a
 * NonScrollingExpandableListView driven by a fresh BusinessScopeSubAdapter that has that child as
 * its only group. The selectedScope list is passed down to every sub adapter, so checkbox changes
 * in any nested list land in the same list.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;

import com.norvivik.solvelia.common.widget.NonScrollingExpandableListView;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.BusinessClassifyBean;
import com.norvivik.solvelia.shop.model.BusinessSubClassifyBean;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * BusinessScope Adapter
 */
public class BusinessScopeAdapter extends BusinessScopeBaseAdapter<BusinessClassifyBean> {

  private final String TAG = BusinessScopeAdapter.class.getName();
  private int groupPosition = 0;
  private List<HashMap<Integer, View>> itemStatus = new ArrayList<HashMap<Integer, View>>();


  private Context context;
  private HashMap<Integer, View> test = new HashMap<Integer, View>();

  //这儿有个三级分类表
  private List<String> selectedScope;

  /**
   * This must be called before any child row is built, because getCustomChildView reads
   * selectedScope.size() and would throw on null.
   */
  public void setSelectedScope(List<String> selectedScope) {
    this.selectedScope = selectedScope;
  }

  public BusinessScopeAdapter(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public Object getCustomChild(int groupPosition, int childPosition) {
    return getList().get(groupPosition).getTopLevelClassifys().get(
            childPosition);
  }

  @Override
  public int getCustomChildCount(int groupPosition) {
    return getList().get(groupPosition).getTopLevelClassifys().size();
  }

  @Override
  public void boundDataToUI(int groupPosition, View view, boolean isExpanded) {
    // The group dot shows the expansion state. The indicator and name views come from the base
    // adapter.
    if (isExpanded) {
      leftGroupIndicator.setBackgroundResource(R.drawable.shk_point_selected);
    } else {
      leftGroupIndicator.setBackgroundResource(R.drawable.shk_point_normal);
    }
    groupName.setText(getList().get(groupPosition)
            .getTopLevelClassifyName());

    Timber.d(groupPosition + " group is expand " + isExpanded);
  }

  @SuppressWarnings("unchecked")
  @Override
  public View getCustomChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View view) {
    // A recycled row keeps its layout, but each bind still gets a new sub adapter.
    if (view == null)
      view = getLayoutInflater().inflate(
              R.layout.shk_business_scope_top_exp_lv_item, null);
    NonScrollingExpandableListView tReeView = ViewHolderUtil.get(view, R.id.sub_expandable_lv);

    //这里的SubBusinessScopAdapter也是通过group，child来获取data的，但是我设置的同一的group。
    final BusinessScopeSubAdapter avp = new BusinessScopeSubAdapter(this.context);
    // Takes the new adapter's own list, appends this child as its single group, which sits at
    // position 0, and sets the list back. The cast requires that top-level children are
    // BusinessSubClassifyBean objects.
    List<BusinessSubClassifyBean> tempSubList = avp.getList();
    BusinessSubClassifyBean tempTreeNode = (BusinessSubClassifyBean) getCustomChild(groupPosition, childPosition);
    tempSubList.add(tempTreeNode);
    avp.setList(tempSubList);
    avp.setSelectedScope(selectedScope);
    tReeView.setAdapter(avp);
    avp.notifyDataSetChanged();
    Timber.d(" selectedSopce size" + selectedScope.size());
    return view;
  }
}
