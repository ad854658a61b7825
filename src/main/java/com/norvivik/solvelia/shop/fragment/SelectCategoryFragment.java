/*
 * Loads a product or service industry category tree over HTTP and shows it as a flat, expandable
 * list in which tapping a parent row opens or closes it and tapping a leaf selects or deselects
 * it. getListData fetches the tree, rebuilds each root's children as copies through parseData,
 * and, when ids were passed in, marks and expands them through getSelectedList. mRootList holds
 * the rows currently visible and is shared with the adapter. resultList holds the selected leaves,
 * which getResultList turns into Category objects.
 */
package com.norvivik.solvelia.shop.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.SelectShopCategoryAdapter;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.TreeElement;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectCategoryFragment extends Fragment {

    /**
     * The cap only blocks newly selecting a leaf; deselecting and opening or closing parents still
     * work at the limit.
     */
    private static final int MAX_SELECT_NUM = 20; //品牌分类最大选择数量

    private WaitDialog waitDialog;
    private boolean isProductCategory;
    private SelectShopCategoryAdapter selectShopCategoryAdapter;
    private List<TreeElement> mRootList;
    /**
     * Selected leaf nodes in the order they were picked. Parent nodes are never added here.
     */
    private List<TreeElement> resultList = new ArrayList<TreeElement>();
    /**
     * Category ids selected earlier, passed in through the arguments. When null or empty, nothing
     * is pre-marked.
     */
    private List<Integer> showList;
    /**
     * Scratch list that cycleClose fills and multiSelectMode empties right after removing its
     * rows.
     */
    private List<TreeElement> selectChildList = new ArrayList<TreeElement>();

    /**
     * Builds the fragment with arguments that initData reads back under the same keys.
     */
    public static SelectCategoryFragment newAction(boolean isProductCategory, ArrayList<Integer> list) {
        SelectCategoryFragment f = new SelectCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isProductCategory", isProductCategory);
        bundle.putIntegerArrayList("request_classify_data", list);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because getListData shows it, and onCreate runs before onCreateView starts
        // the request.
        waitDialog = new WaitDialog(getActivity(), 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shk_fragment_select_categoty, container, false);
        // initData must run first, because initView attaches the adapter that initData creates.
        initData();
        initView(view);
        return view;
    }

    private void initView(View view) {

        ListView listView = (ListView) view.findViewById(R.id.lv_tree);
        listView.setAdapter(selectShopCategoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                multiSelectMode((TreeElement) parent.getItemAtPosition(position));
            }
        });
    }

    private void initData() {
        isProductCategory = getArguments().getBoolean("isProductCategory");
        showList = getArguments().getIntegerArrayList("request_classify_data");
        // The request starts before mRootList and the adapter are assigned just below. Its success
        // callback runs later and uses both.
        getListData(isProductCategory);
        mRootList = new ArrayList<TreeElement>();
        selectShopCategoryAdapter = new SelectShopCategoryAdapter(getActivity(), mRootList);
    }


    //获取数据
    public void getListData(boolean isProductCategory) {
        waitDialog.show();
        String url = null;
        //按产品行业或服务行业获取分类数据
        if (isProductCategory) {
            url = UrlCommand.GET_SHOP_PRODUCT_INDUSTRY_CATEGORIES;
        } else url = UrlCommand.GET_SHOP_SERVICE_INDUSTRY_CATEGORIES;
        // Passed to parseData as the starting depth. parseData only adds one per level and never
        // stores it.
        final int ROOT_PARENT_ID = 0;

        Skeleton.component().asyncHttpClient().get(url, new ResultDataResponseHandler<ArrayList<TreeElement>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<TreeElement>> response) {
                if (response.resultOk() && response.data != null) {
                    // Clearing both lists lets a retry replace what an earlier response loaded
                    // instead of adding to it.
                    mRootList.clear();
                    resultList.clear();
                    List<TreeElement> data = new ArrayList<TreeElement>();
                    for (TreeElement e : response.data) {
                        // Only the id and name are copied. Its children are rebuilt below as fresh
                        // copies.
                        TreeElement root = new TreeElement(e.getId(), e.getName());
                        data.add(root);
                        if (e.getChildList() != null) {
                            parseData(root, ROOT_PARENT_ID, e.getChildList());
                        }
                    }

                    // With earlier selections, data becomes the flattened visible list, where each
                    // expanded node is followed by its children. The selected leaves are then
                    // loaded into resultList, so they count toward the cap.
                    if (showList != null && !showList.isEmpty()) {
                        data = getSelectedList(data, showList);
                        setResultList(data);
                    }
                    mRootList.addAll(data);

                    selectShopCategoryAdapter.refreshData(data);
                } else {
                    CustomToast.showToast(getActivity(), response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<TreeElement>> errorResponse) {
                // Any failure opens a dialog that lets the user retry or closes the hosting
                // activity.
                showLoadFailedDialog();
            }

            @Override
            protected TypeToken<ResultData<ArrayList<TreeElement>>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ArrayList<TreeElement>>>() {
                };
            }

            @Override
            public void onFinish() {
                waitDialog.dismiss();
            }
        });
    }

    public void showLoadFailedDialog() {
        // The response can arrive after the fragment is detached, and then there is no activity to
        // show a dialog in.
        if (getActivity() == null) {
            return;
        }
        CommonDialogs.showLoadFailedDialog(getActivity(), getString(R.string.shk_dialog_message_load_failed),
                new CommonDialogs.OnLoadFailedDialogCallback() {
                    @Override
                    public void onResult(boolean retry) {
                        if (retry) {
                            getListData(isProductCategory);
                        } else {
                            getActivity().finish();
                        }
                    }
                });
    }

    //关闭选定节点的子节点
    public void cycleClose(TreeElement treeElement) {
        // Collects every descendant, visible or not, so removeAll drops all rows beneath the node.
        // Descendants not in the list are simply ignored by removeAll. Nested nodes keep their
        // expanded flag, so reopening restores them. For example, closing A with expanded child B
        // and grandchild C removes both B and C, and reopening A shows C again.
        for (TreeElement tn : treeElement.getChildList()) {
            selectChildList.add(tn);
            if (tn.isHasChild()) {
                cycleClose(tn);
            }
        }
    }

    //多选树结构
    private void multiSelectMode(TreeElement selectedElement) {
        // For example, with 20 leaves already chosen, tapping a 21st unselected leaf only shows
        // the toast.
        if (resultList.size() >= MAX_SELECT_NUM && !selectedElement.isHasChild() && !selectedElement.isHasSelected()) {
            CustomToast.showToast(getActivity(), "最多选择20项分类！");
            return;
        }

        if (selectedElement.isHasChild()) {// 展开与关闭
            if (selectedElement.isExpanded()) {
                selectedElement.setExpanded(false);
                // The order is collect, remove, then clear. Without the clear, the next close
                // would also remove these stale rows.
                cycleClose(selectedElement);
                mRootList.removeAll(selectChildList);
                selectChildList.clear();
            } else {
                selectedElement.setExpanded(true);
                cycleAddChild(selectedElement);
            }
        } else {// 选定与取消选定
            if (selectedElement.isHasSelected()) {
                selectedElement.setHasSelected(false);
                // After deselecting the leaf, ancestors are unmarked only when no other child is
                // still selected.
                cycleUnSelectParent(selectedElement);
            } else {
                selectedElement.setHasSelected(true);
                // Marks every ancestor, so parent rows show that something beneath them is
                // selected.
                cycleSelectParent(selectedElement);
            }

        }
        // Runs for parents too. resultList.remove is a no-op for them, because only leaves are
        // ever added.
        if (!selectedElement.isHasChild() && selectedElement.isHasSelected()) {
            resultList.add(selectedElement);
        } else {
            resultList.remove(selectedElement);
        }
        selectShopCategoryAdapter.refreshData(mRootList);
    }

    // 展开
    private void cycleAddChild(TreeElement selectedElement) {
        // Children go directly after the parent row. Nested children that were already expanded
        // are inserted after their own parent. For example, a parent at index 3 with children X
        // and Y puts X at 4 and Y at 5. If X is expanded with child Z, Z goes to 5 and Y shifts to
        // 6.
        int parentIndex = mRootList.indexOf(selectedElement);
        ArrayList<TreeElement> childList = selectedElement.getChildList();
        mRootList.addAll(parentIndex + 1, childList);
        for (TreeElement t : childList) {
            if (t.isHasChild() && t.isExpanded()) {
                cycleAddChild(t);
            }
        }
    }

    //取消选中节点的所有parents->是否全部未选中，如全部未选中则选中状态置为false
    private void cycleUnSelectParent(TreeElement treeElement) {
        // Siblings are compared by id, and any selected sibling stops the climb. If a leaf's only
        // selected sibling is deselected, the parent is cleared, then the same check runs one
        // level up.
        TreeElement parent = treeElement.getParent();
        if (parent != null) {

            List<TreeElement> parentChilds = parent.getChildList();
            boolean isAllUnSelected = true;

            for (TreeElement p : parentChilds) {
                if (p.getId() != treeElement.getId()) {
                    if (p.isHasSelected()) {
                        isAllUnSelected = false;
                        break;
                    }
                }
            }
            if (isAllUnSelected) {
                parent.setHasSelected(false);
                cycleUnSelectParent(parent);
            }
        } else {
            // Nodes without a parent simply clear their own flag.
            treeElement.setHasSelected(false);
        }
    }

    //选中节点的所有parents->选中状态置为true
    private void cycleSelectParent(TreeElement selectedElement) {
        TreeElement parent = selectedElement.getParent();
        if (selectedElement.getParent() != null) {
            parent.setHasSelected(true);
            cycleSelectParent(parent);
        }
    }

    /**
     * Builds a new Category with only the name and id for each selected leaf, in selection order.
     */
    public ArrayList<Category> getResultList() {
        ArrayList<Category> result = new ArrayList<Category>();
        for (TreeElement e : resultList) {
            Category category = new Category();
            category.setName(e.getName());
            category.setId(e.getId());
            result.add(category);
        }
        return result;
    }

    /**
     * hasChild is true only for a non-empty child list, so empty lists produce leaves. The copy
     * carries the id, name and that flag, and its children are added as copies in turn.
     */
    protected void parseData(TreeElement prent, int level, List<TreeElement> data) {
        for (int i = 0; i < data.size(); i++) {
            TreeElement t = data.get(i);
            ArrayList<TreeElement> childList = t.getChildList();
            boolean hasChild = childList != null && !childList.isEmpty();//根据子节点判断是否有子节点
            //新建copy代替t，不带原有的子节点
            TreeElement copy = new TreeElement(t.getId(), t.getName(), hasChild, false);
            prent.addChild(copy);

            // 递归，寻找该节点的孩子保存于copy
            if (hasChild) {
                parseData(copy, level + 1, t.getChildList());
            }
        }
    }

    //根据已选的品牌分类id标记节点，返回展开后的节点列表
    private List<TreeElement> getSelectedList(List<TreeElement> mDataList, List<Integer> idList) {
        // Marking must come first, because collecting follows the expanded flags that marking
        // sets.
        markElements(mDataList, idList);
        return collectResultElements(mDataList);
    }

    // 标记展开并且被选中的节点
    private boolean markElements(List<TreeElement> mList, List<Integer> idList) {
        // True when this list or any node below it holds a matching id. For example, with a
        // matching leaf under B under A, B and then A are expanded and marked selected as the
        // recursion returns.
        boolean result = false;

        for (TreeElement ele : mList) {
            if (idList.contains(ele.getId())) {
                ele.setHasSelected(true);
                result = true;
            }

            ArrayList<TreeElement> childList = ele.getChildList();
            if (childList != null && !childList.isEmpty()) {

                boolean hasSelected = markElements(childList, idList);
                if (hasSelected) {
                    ele.setExpanded(true);
                    ele.setHasSelected(true);
                    result = true;
                }
            }
        }
        return result;
    }

    private List<TreeElement> collectResultElements(List<TreeElement> mList) {
        List<TreeElement> result = new ArrayList<TreeElement>();
        for (TreeElement ele : mList) {
            // A collapsed node adds only itself. An expanded node adds itself followed by its
            // flattened children.
            if (!ele.isExpanded()) {
                result.add(ele);
                continue;
            }
            result.add(ele);
            ArrayList<TreeElement> childList = ele.getChildList();
            if (childList != null) {
                result.addAll(collectResultElements(childList));
            }
        }
        return result;
    }

    // 处理历史已选：将已选中的叶子节点加入resultList
    private void setResultList(List<TreeElement> treeElements) {
        for (TreeElement treeElement : treeElements) {
            // Parents marked by markElements are skipped, so only leaves enter the selection.
            if (!treeElement.isHasChild() && treeElement.isHasSelected()) {
                resultList.add(treeElement);
            }
        }
    }
}
