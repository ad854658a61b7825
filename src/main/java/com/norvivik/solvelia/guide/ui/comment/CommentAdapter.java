/*
 * Fills comment rows with the author, formatted time, rating and text, caching one ViewHolder per
 * row in the view's tag. Whether a row's text is expanded is kept in a map keyed by list position,
 * so the state survives view recycling. Each bind installs fresh listeners. A length callback
 * decides whether the saved state or no indicator applies, a tap on the text flips and stores that
 * state, and the complaint icon opens a shop report for the adapter's shopId.
 */
package com.norvivik.solvelia.guide.ui.comment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.ui.appeal.LodgeComplaintActivity;
import com.norvivik.solvelia.guide.widget.ExpandableTextView;

import java.util.HashMap;

/**
 * 点评
 */
public class CommentAdapter extends ArrayAdapter<Comment> {

    /**
     * context and shopId are set only by the two-argument constructor, and the complaint button
     * uses them.
     */
    private Context context;
    private String shopId;
    /**
     * Keyed by row position, not by comment, so the state stays with whatever comment later
     * occupies that position.
     */
    private HashMap<Integer, Boolean> expanded = new HashMap<>();

    public CommentAdapter(Context context) {
        super(context, R.layout.dg_comment_item);
    }

    public CommentAdapter(Context context, String shopId) {
        super(context, R.layout.dg_comment_item);
        this.shopId = shopId;
        this.context = context;
    }

    @Override
    protected void onPostCreateView(View view, int position) {
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(Comment item, int position, View view, boolean isInflated) {
        ((ViewHolder) view.getTag()).bind(item, position);
    }

    /**
     * A position with no entry counts as collapsed, for example a row that has never been tapped.
     */
    private boolean getExpanded(Integer position) {
        Boolean expanded = this.expanded.get(position);
        return expanded == null ? false : expanded;
    }

    private void putExpanded(Integer position, Boolean expanded) {
        this.expanded.put(position, expanded);
    }

    /**
     * Built once per row view in onPostCreateView and then reused by onBindView for every later
     * item in that row.
     */
    class ViewHolder extends ViewFinder {
        final TextView userName = find(R.id.comment_user_name);
        final TextView time = find(R.id.comment_time);
        final RatingBar ratingBar = find(R.id.comment_rating);
        final ExpandableTextView content = find(R.id.comment_content);
        final ImageView btnCommentComplain = find(R.id.btn_comment_complain);
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Comment dataSet, int position) {
            this.position = position;
            userName.setText(dataSet.userName);
            time.setText(DateFormats.ui().toDate(dataSet.time));
            content.setText(dataSet.content);
            ratingBar.setRating(dataSet.rating);
            
            // The callback reports whether the text needs more lines than are shown. Only then is
            // an indicator kept and the stored state applied; short text has its indicator
            // cleared.
            content.textLine(new ExpandableTextView.Callback() {
                @Override
                public void onResult(int line, boolean hasMore) {
                    if (hasMore) {
                        boolean expanded = getExpanded(position);
                        ViewHolder.this.content.setExpand(expanded);
                    } else {
                        ViewHolder.this.content.clearIndicator();
                    }
                }
            });
            // The listener captures this bind's position, so a tap toggles the state of the item
            // currently shown. For example, the first tap on position 3 stores true, and the next
            // tap stores false.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean expanded = getExpanded(position);
                    ViewHolder.this.content.setExpand(!expanded);
                    putExpanded(position, !expanded);
                }
            });
            btnCommentComplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentAdapter.this.context.startActivity(LodgeComplaintActivity.actionReportShop(
                            CommentAdapter.this.context, CommentAdapter.this.shopId));
                }
            });
        }
    }
}
