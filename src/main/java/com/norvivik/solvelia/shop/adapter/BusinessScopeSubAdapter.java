/*
 * Forms the inner level of the business-scope picker. Groups are BusinessSubClassifyBean entries,
 * and their children are third-level items, each shown as a checkbox row. Checking a row adds its
 * string to selectedScope and unchecking removes it, and on bind each row is checked by a trimmed
 * comparison against that list. setSelectedScope stores the caller's list reference, so every
 * adapter given the same list reads and writes one shared selection.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.BusinessSubClassifyBean;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class BusinessScopeSubAdapter extends
        BusinessScopeBaseAdapter<BusinessSubClassifyBean> implements
        View.OnClickListener {

  private final int SELECTED_LIMIT = 1;
  private final String TAG = BusinessScopeSubAdapter.class.getName();
  protected HashMap<Integer, Boolean> subExpandLvStatue = new HashMap<Integer, Boolean>();
  private int totalSelected = 0;
  public List<String> selectedScope = new ArrayList<String>();
  private List<HashMap<Integer, View>> itemStatus = new ArrayList<HashMap<Integer, View>>();
  private Context context;

  /**
   * Protected, so only same-package code or subclasses such as BusinessScopeAdapter can create
   * one.
   */
  protected BusinessScopeSubAdapter(Context context) {
    super(context);
    this.context = context;
  }

  public void setSelectedScope(List<String> selectedScope) {
    this.selectedScope = selectedScope;
  }

  public List<String> getSelectedScope() {
    return selectedScope;
  }

  @Override
  public Object getCustomChild(int groupPosition, int childPosition) {
    return getList().get(groupPosition).getThreeLevelClassfiys().get(childPosition);
  }

  @Override
  public int getCustomChildCount(int groupPosition) {
    return getList().get(groupPosition).getThreeLevelClassfiys().size();
  }

  @Override
  public void boundDataToUI(int groupPosition, View view, boolean isExpanded) {
    // The hook drawable reflects whether the group is expanded.
    if (isExpanded) {
      leftGroupIndicator.setBackgroundResource(R.drawable.shk_hook_selected);
    } else {
      leftGroupIndicator.setBackgroundResource(R.drawable.shk_hook_normal);
    }

    groupName.setText(getList().get(groupPosition).getSubClassifyName());
  }

  @Override
  public View getCustomChildView(final int groupPosition, final int
          childPosition, boolean isLastChild, View view) {

    // The child's toString() serves both as the label and as the value stored in selectedScope.
    final String classifyBean = getCustomChild(groupPosition, childPosition).toString();
    if (view == null)
      view = getLayoutInflater().inflate(R.layout.shk_business_scope_sub_exp_lv_item, null);
    CheckBox indicatorCheckbox = ViewHolderUtil.get(view, R.id.indicator_left);
    TextView className = ViewHolderUtil.get(view, R.id.classify_name);
    className.setText(classifyBean);

    // The listener is replaced before setChecked below, so a state change during binding reports
    // this row's own item and not the item a recycled row showed before.
    indicatorCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView,
                                   boolean isChecked) {
        //selectedScope是个全局的变量
        if (isChecked) {
          // Adding skips an exact duplicate string.
          if(!selectedScope.contains(classifyBean)){
            selectedScope.add(classifyBean);
          }
        }else {
          // remove drops the first exact match. Only removal refreshes totalSelected through
          // onClassifyChanged.
          selectedScope.remove(classifyBean);
          onClassifyChanged();
        }

        Timber.d(" selectedSopce size" + selectedScope.size());
      }
    });

    indicatorCheckbox.setChecked(isSelected(classifyBean));
    return view;
  }

  /**
   * Both the row name and each stored entry are trimmed before they are compared.
   */
  private boolean isSelected(String classify) {
    for (String scope : selectedScope) {
      // Example: a stored " Retail " matches a row named "Retail".
      if (classify.trim().equals(scope.trim())) {
        return true;
      }
    }
    return false;
  }

  private void onClassifyChanged() {
    totalSelected = selectedScope.size();
  }

  @Override
  public void onClick(View v) {
  }
}
