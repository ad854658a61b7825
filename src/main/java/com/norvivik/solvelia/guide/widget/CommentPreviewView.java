/*
 * Shows a preview of the first comment on an item with the total comment count, or a hint when
 * there are no comments. Child views are bound once in onFinishInflate, and render and
 * setNoneComment rely on those fields being set. The two states exclude each other: render hides
 * the hint and shows the content container, and setNoneComment does the reverse. Each call sets
 * both visibilities, so the view can switch back and forth any number of times.
 */
package com.norvivik.solvelia.guide.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Comment;

public class CommentPreviewView extends LinearLayout {

    public CommentPreviewView(Context context) {
        super(context);
    }

    public CommentPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentPreviewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    TextView count;
    TextView userName;
    TextView time;
    TextView content;
    RatingBar ratingBar;
    TextView noneCommentHint;
    RelativeLayout commentContentContainer;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        count = (TextView) ViewFinder.findView(this, R.id.tv_comment_count);
        userName = (TextView) ViewFinder.findView(this, R.id.tv_comment_user_name);
        time = (TextView) ViewFinder.findView(this, R.id.tv_comment_time);
        content = (TextView) ViewFinder.findView(this, R.id.tv_comment_content);
        ratingBar = (RatingBar) ViewFinder.findView(this, R.id.comment_rating);
        noneCommentHint = (TextView) ViewFinder.findView(this, R.id.none_comment_hint);
        commentContentContainer = (RelativeLayout) ViewFinder.findView(this, R.id.comment_content_container);
    }

    /**
     * first must not be null, since its fields are read without a check. The method returns this
     * so the call can be chained after a lookup.
     */
    public CommentPreviewView render(Comment first, int commentCount) {
        ViewUtils.setGone(noneCommentHint, true);
        ViewUtils.setGone(commentContentContainer, false);
        // Appending an empty string turns the int into text. An int passed straight to setText
        // would be treated as a string resource id.
        count.setText(commentCount + "");
        userName.setText(first.userName);
        // The comment time goes through the shared UI date format before it is shown.
        time.setText(DateFormats.ui().toDate(first.time));
        content.setText(first.content);
        ratingBar.setRating(first.rating);
        return this;
    }

    /**
     * Used instead of render when there is no comment to show. The stale text in the hidden
     * container is left as it was.
     */
    public void setNoneComment() {
        ViewUtils.setGone(noneCommentHint, false);
        ViewUtils.setGone(commentContentContainer, true);
    }
}
