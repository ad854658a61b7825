/*
 * Shows a category tree in a ListView and returns the picked leaf categories to the caller. The
 * tree is fetched from a URL chosen by the request code, copied into fresh TreeElement nodes, and
 * optionally preselected from the ids passed in the Intent. mRootList is the flat list of rows the
 * adapter shows; expanding inserts a node's children after it, and collapsing removes all its
 * descendants. Leaf clicks toggle selection, which spreads up to ancestors; resultList holds the
 * selected leaves, and the confirm button sends them back as Category objects.
 */
package com.norvivik.solvelia.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.TreeViewAdapter;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Category;
import com.norvivik.solvelia.shop.model.TreeElement;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 节点树(行)
 */
public class TreeActivity extends BaseActivity {
	private static String TAG = TreeActivity.class.getName();

	/**
	 * Flattened visible rows in display order; the adapter is built on this same list, so every
	 * change must be followed by refreshData.
	 */
	private List<TreeElement> mRootList;

	private TreeViewAdapter treeViewAdapter;

	/** 多选模式下最多可选的分类数 */
	private static final int MAX_SELECT_NUM = 20;

	/**
	 * Scratch buffer that cycleClose fills with a collapsed node's descendants; it is emptied
	 * right after they are removed from mRootList.
	 */
	private List<TreeElement> selectChildList;

	/**
	 * Category ids to preselect, read from the "request_classify_data" extra; never null after
	 * initData.
	 */
	private List<Integer> showList;
	private TitleView titleView;
	private int requestCode;
	/**
	 * Selected leaf elements only; branches are marked selected for display but never stored here.
	 */
	private List<TreeElement> resultList = new ArrayList<TreeElement>();
	/**
	 * Alias of this for use inside the anonymous listeners below.
	 */
	private TreeActivity context = TreeActivity.this;

	public TreeActivity() {
		selectChildList = new ArrayList<TreeElement>();
	}

	/**
	 * Builds the launch Intent; the request code goes under "request_type" and picks both the
	 * title and the data URL.
	 */
	public static Intent actionPick(Context context, int requestCode, ArrayList<Integer> categories) {
		return new Intent(context, TreeActivity.class)
				.putExtra("request_type", requestCode)
				.putIntegerArrayListExtra("request_classify_data", categories);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shk_activity_tree);
		// initView must run first because initData uses titleView, which initView assigns.
		initView();
		initData();
	}

	private void initData() {
		titleView.setRightTx("确定");
		showList = getIntent().getIntegerArrayListExtra("request_classify_data");
		requestCode = getIntent().getIntExtra("request_type", 0);
		if (showList == null) {
			showList = new ArrayList<Integer>();
		}
		// Only 512, 513, 514 and 516 set a title; any other code keeps the layout's default.
		if (requestCode == 512) {
			titleView.setTitle(getString(R.string.shk_good_category));
		} else if (requestCode == 513) {
			titleView.setTitle(getString(R.string.shk_service_category));
		} else if (requestCode == 514) {
			titleView.setTitle(getString(R.string.shk_shop_attribute));
		} else if (requestCode == 516) {
			if (ShopPrefs.getInstance().shopIsProductCategory()) {
				titleView.setTitle(getString(R.string.shk_good_category));
			} else {
				titleView.setTitle(getString(R.string.shk_service_category));
			}
		}

		titleView.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultList.size() == 0) {
					CustomToast.showToast(context, "您还没有选择任何分类！");
				} else {
					// For 512 and 516 at most one category may be returned. With 513 or 514
					// single-select mode already keeps resultList at one element.
					if (requestCode == 512
							|| requestCode == 516) {
						if (resultList.size() > 1) {
							CustomToast.showToast(context, "您只能选择一个分类！");
							return;
						}
					}
					List<Category> categories = new ArrayList<>();
					for (TreeElement te : resultList) {
						Category category = new Category(te.getId(), te.getName());
						categories.add(category);
					}
					Intent intent = new Intent();
					// The cast holds because categories was created as an ArrayList.
					intent.putExtra("result_for_classify", (ArrayList<Category>) categories);
					setResult(RESULT_OK, intent);
					context.finish();
				}
			}
		});
		// Without a network the fetch is skipped and the retry dialog is shown, whose retry calls
		// getData directly.
		if (!NetStateUtil.checkHasNetWork(context)) {
			showLoadFailedDialog();
		} else {
			getData();
		}

	}

	private void initView() {
		ListView lv_tree = findViewById(R.id.lv_tree);
		mRootList = new ArrayList<>();
		treeViewAdapter = new TreeViewAdapter(this, mRootList);
		lv_tree.setAdapter(treeViewAdapter);
		lv_tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These four codes use single selection; any other code allows up to
				// MAX_SELECT_NUM leaves.
				if (requestCode == 512
						|| requestCode == 514
						|| requestCode == 513
						|| requestCode == 516) {
					singleSelectMode(mRootList.get(position));
				} else {
					//多选
					multiSelectMode(mRootList.get(position));
				}
			}
		});
		titleView = $(R.id.title_view);
	}

	/**
	 * Branch rows expand or collapse. A leaf click either deselects the current leaf or clears
	 * every selection and selects the new one, so resultList ends with at most this one leaf.
	 */
	private void singleSelectMode(TreeElement selectedTree) {
		if (selectedTree.isHasChild()) {
			if (selectedTree.isExpanded()) {
				//收起
				selectedTree.setExpanded(false);
				cycleClose(selectedTree);
				mRootList.removeAll(selectChildList);
				selectChildList.clear();
			} else {
				//展开
				selectedTree.setExpanded(true);
				cycleAddChild(selectedTree);
			}
		} else {
			// A leaf is in resultList only if it was the last leaf picked, so a second click on it
			// toggles it off.
			if (resultList.contains(selectedTree)) {
				if (selectedTree.isHasSelected()) {//取消选中
					selectedTree.setHasSelected(false);
					//向上取消选中
					cycleUnSelectParent(selectedTree);
				} else {//选中
					//选中前 取消所有
					cycleUnSelectChild(mRootList);
					selectedTree.setHasSelected(true);
					//自己被选中了 事件向上传递
					cycleSelectParent(selectedTree);
				}
			} else {
				//选中前 取消所有
				cycleUnSelectChild(mRootList);
				selectedTree.setHasSelected(true);
				//自己被选中了 事件向上传递
				cycleSelectParent(selectedTree);
			}
		}

		if (!selectedTree.isHasChild()) {
			resultList.clear();
			if (selectedTree.isHasSelected()) {
				resultList.add(selectedTree);
			}
		}
		treeViewAdapter.refreshData(mRootList);
	}

	/**
	 * Only recurses into selected nodes, because an unselected node has no selected descendants
	 * when selection always spreads up to ancestors.
	 */
	private void cycleUnSelectChild(List<TreeElement> treeElements) {
		for (TreeElement element : treeElements) {
			if (element.isHasSelected()) {
				element.setHasSelected(false);
				if (element.isHasChild()) {
					cycleUnSelectChild(element.getChildList());
				}
			}
		}
	}


	/**
	 * Gathers every descendant, visible or not, so that removeAll clears nested expanded rows too;
	 * descendants not in mRootList are simply not found.
	 */
	public void cycleClose(TreeElement treeElement) {
		for (TreeElement te : treeElement.getChildList()) {
			selectChildList.add(te);
			if (te.isHasChild()) {
				cycleClose(te);
			}
		}
	}

	private void multiSelectMode(TreeElement selectedElement) {
		// The limit only blocks selecting a new leaf; deselecting and expanding still work at 20
		// selections.
		if (resultList.size() >= MAX_SELECT_NUM && !selectedElement.isHasChild() && !selectedElement.isHasSelected()) {
			CustomToast.showToast(context, "最多选择" + MAX_SELECT_NUM + "项分类！");
		} else {
			if (selectedElement.isHasChild()) {
				if (selectedElement.isExpanded()) {
					//收起
					selectedElement.setExpanded(false);
					cycleClose(selectedElement);
					mRootList.removeAll(selectChildList);
					selectChildList.clear();
				} else {
					//展开
					selectedElement.setExpanded(true);
					cycleAddChild(selectedElement);
				}
			} else {
				if (selectedElement.isHasSelected()) {//取消选中
					selectedElement.setHasSelected(false);
					//向上取消选中
					cycleUnSelectParent(selectedElement);
				} else {//选中
					selectedElement.setHasSelected(true);
					//自己被选中了 事件向上传递
					cycleSelectParent(selectedElement);
				}
			}
			if (!selectedElement.isHasChild() && selectedElement.isHasSelected()) {
				resultList.add(selectedElement);
			} else {
				resultList.remove(selectedElement);
			}
			treeViewAdapter.refreshData(mRootList);
		}
	}

	/**
	 * Inserts children right after their parent, then re-expands children that were left expanded.
	 * Example: with A expanded to [A, B, C] and B previously expanded with child D, the recursive
	 * call finds B at index 1 and gives [A, B, D, C].
	 */
	private void cycleAddChild(TreeElement selectedElement) {
		int index = mRootList.indexOf(selectedElement);
		ArrayList<TreeElement> childList = selectedElement.getChildList();
		mRootList.addAll(index + 1, childList);
		for (TreeElement child : childList) {
			if (child.isHasChild() && child.isExpanded()) {
				cycleAddChild(child);
			}
		}
	}

	/**
	 * Clears the parent only when no sibling with another id is still selected, then repeats one
	 * level up. Example: deselecting B under A while sibling C is selected leaves A selected.
	 */
	private void cycleUnSelectParent(TreeElement treeElement) {
		TreeElement parent = treeElement.getParent();
		if (parent != null) {
			List<TreeElement> childList = parent.getChildList();
			boolean flag = true;
			for (TreeElement tmpElement : childList) {
				if (tmpElement.getId() != treeElement.getId()) {
					if (tmpElement.isHasSelected()) {//其他兄弟们有没被选中的
						flag = false;
						break;
					}
				}}
			if (flag) {
				parent.setHasSelected(false);
				cycleUnSelectParent(parent);
			}
		} else {
			treeElement.setHasSelected(false);
		}
	}

	/**
	 * Marks every ancestor selected, up to the node with no parent.
	 */
	private void cycleSelectParent(TreeElement treeElement) {
		TreeElement parent = treeElement.getParent();
		if (treeElement.getParent() != null) {
			//勾上
			parent.setHasSelected(true);
			cycleSelectParent(parent);
		}
	}

	private void getData() {
		waitDialog.show();
		String url;
		if (requestCode == 512) {
			url = UrlCommand.GET_SHOP_PRODUCT_CATEGORIES_URL;
		} else if (requestCode == 513) {
			url = UrlCommand.GET_SHOP_SERVICE_CATEGORIES_URL;
		} else if (requestCode == 516) {
			// For 516 the shop id is formatted into the URL template; codes other than the four
			// listed fall back to the industry URL.
			url = String.format(UrlCommand.GET_SHOP_DISCOUNT_CATEGORIES_URL, ShopPrefs.getInstance().getShopId());
		} else if (requestCode == 514) {
			url = UrlCommand.GET_SHOP_SHOP_CATEGORIES_URL;
		} else {
			url = UrlCommand.GET_SHOP_INDUSTRY_CATEGORIES_URL;
		}
		Skeleton.component().asyncHttpClient().get(url,
				new ResultDataResponseHandler<ArrayList<TreeElement>>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ResultData<ArrayList<TreeElement>> response) {
						// On success both the rows and the current selection are rebuilt from
						// scratch, so a retry does not keep old rows.
						if (response.resultOk() && response.data != null) {
							mRootList.clear();
							resultList.clear();
							List<TreeElement> tmp = new ArrayList<TreeElement>();
							for (TreeElement treeElement : response.data) {
								// Top-level nodes are built with the two-argument constructor,
								// unlike the nested nodes made in parseData.
								TreeElement root = new TreeElement(treeElement.getId(), treeElement.getName());
								tmp.add(root);
								parseData(root, 0, treeElement.getChildList());
							}
							// Preselection turns tmp into the flattened list with the marked
							// branches expanded, and fills resultList from it.
							if (showList != null && !showList.isEmpty()) {
								tmp = getSelectedList(tmp, showList);
								setResultList(tmp);
							}
							mRootList.addAll(tmp);
							treeViewAdapter.refreshData(tmp);
						} else {
							CustomToast.showToast(context, response.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ResultData<ArrayList<TreeElement>> errorResponse) {
						showLoadFailedDialog();
					}

					@Override
					protected TypeToken<ResultData<ArrayList<TreeElement>>> responseTypeToken(boolean isFailure) {
						// Supplies the generic type so the JSON body can be parsed into ResultData
						// of a TreeElement list.
						return new TypeToken<ResultData<ArrayList<TreeElement>>>() {
						};
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so the wait dialog shown in
						// getData is always closed.
						waitDialog.dismiss();
					}
				});
	}

	/**
	 * Copies the server tree into new elements, all unselected. A node counts as having children
	 * only if its child list is non-null and non-empty.
	 */
	protected void parseData(TreeElement prent, int level, List<TreeElement> data) {
		for (int i = 0; i < data.size(); i++) {
			TreeElement element = data.get(i);
			boolean isHasChild = element.getChildList() != null && element.getChildList().size() > 0;
			TreeElement item = new TreeElement(element.getId(), element.getName(), isHasChild, false);
			prent.addChild(item);
			if (isHasChild) {
				parseData(item, level + 1, element.getChildList());
			}
		}
	}

	/**
	 * 数据加载失败显示
	 */
	public void showLoadFailedDialog() {
		CommonDialogs.showLoadFailedDialog(
				context,
				getString(R.string.shk_dialog_message_load_failed),
				new CommonDialogs.OnLoadFailedDialogCallback() {
					@Override
					public void onResult(boolean reload) {
						if (reload) {
							getData();
						} else {
							context.finish();
						}
					}
				});
	}

	/**
	 * Marks the tree from the ids, then flattens it into display rows.
	 */
	private List<TreeElement> getSelectedList(List<TreeElement> elements, List<Integer> ids) {
		markElements(elements, ids);
		return collectResultElements(elements);
	}

	/**
	 * Returns true if this list or any descendant matches an id; a matching descendant makes each
	 * ancestor both selected and expanded. Example: ids [7] with root A whose child B has id 7
	 * marks B selected and A selected and expanded.
	 */
	private boolean markElements(List<TreeElement> root, List<Integer> selected) {
		boolean result = false;
		for (TreeElement ele : root) {
			if (selected.contains(ele.getId())) {
				ele.setHasSelected(true);
				result = true;
			}
			ArrayList<TreeElement> childList = ele.getChildList();
			if (childList != null && !childList.isEmpty()) {
				boolean hasSelected = markElements(childList, selected);
				if (hasSelected) {
					ele.setExpanded(true);
					ele.setHasSelected(true);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Walks in display order and descends only into expanded nodes; with the example above it
	 * returns [A, B].
	 */
	private List<TreeElement> collectResultElements(List<TreeElement> root) {
		List<TreeElement> result = new ArrayList<>();
		for (TreeElement ele : root) {
			if (!ele.isExpanded()) {
				result.add(ele);
			} else {
				result.add(ele);
				ArrayList<TreeElement> childList = ele.getChildList();
				if (childList != null) {
					result.addAll(collectResultElements(childList));
				}
			}
		}
		return result;
	}

	/**
	 * Adds only selected leaves; with the example above resultList becomes [B].
	 */
	private void setResultList(List<TreeElement> treeElements) {
		for (TreeElement treeElement : treeElements) {
			if (!treeElement.isHasChild() && treeElement.isHasSelected()) {
				resultList.add(treeElement);
			}
		}
	}
}
