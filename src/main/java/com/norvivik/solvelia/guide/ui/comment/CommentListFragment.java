/*
 * Lists a shop's comments by handing a paged query to the inherited presenter, with rows drawn by
 * CommentAdapter. The shop id is read from the fragment arguments in onCreate, before the adapter
 * and the query use it.
 */
package com.norvivik.solvelia.guide.ui.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;

/**
 * 点评
 */
public class CommentListFragment extends DataSetListFragment<Comment> {

    /**
     * Number of comments requested per page from pageShopComments.
     */
    private static final int PAGE_SIZE = 10;

    String shopId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopId = getArguments().getString(CommentActivity.EXTRA_SHOP_ID);
    }

    @NonNull
    @Override
    protected ArrayAdapter<Comment> createDataSetAdapter(@NonNull ListView listView) {
        return new CommentAdapter(getActivity(), shopId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent selector removes the press highlight from rows. Taps are handled by the
        // row's own views.
        listView().setSelector(android.R.color.transparent);
        presenter().load(DgModel.model().pageShopComments(shopId, PAGE_SIZE));
    }
}
