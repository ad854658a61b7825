/*
 * Collects a star rating and text for one shop and saves them as a Comment in the background. The
 * host activity must implement OnCommentAddListener, which is checked in onAttach, and is told the
 * shop id once the save succeeds. submitComment is called by the host and needs the views bound in
 * onViewCreated. It rejects a rating under one star or empty text with a toast before any work
 * starts.
 */
package com.norvivik.solvelia.guide.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.Comment;
import com.norvivik.solvelia.guide.widget.Toaster;

/**
 * 点评
 */
public class CommentAddFragment extends Fragment {

    OnCommentAddListener listener;

    String shopId;
    RatingBar commentRating;
    EditText commentContent;

    @Override
    public void onAttach(Activity activity) {
        // Failing at attach time guarantees that the success callback always has a listener to
        // call.
        if (!(activity instanceof OnCommentAddListener)) {
            throw new IllegalStateException(activity.getClass().getSimpleName()
                    + " must implements OnCommentAddListener");
        }
        listener = (OnCommentAddListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry the shop id, or getString is called on null.
        Bundle bundle = getArguments();
        shopId = bundle.getString(CommentActivity.EXTRA_SHOP_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dg_fragment_add_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(new ViewFinder(view));
    }

    private void initViews(ViewFinder vf) {
        commentRating = vf.find(R.id.comment_rating);
        commentContent = vf.find(R.id.comment_content);
    }

    /**
     * Must be called only after onViewCreated, because both input views are assigned there.
     */
    public void submitComment() {
        float commentStars = commentRating.getRating();
        // Any rating below one star, including the untouched value 0, is refused.
        if (commentStars < 1) {
            Toaster.show(getActivity(), getString(R.string.dg_comment_least_star));
        } else if (TextUtils.isEmpty(commentContent.getText())) {
            Toaster.show(getActivity(), getString(R.string.dg_comment_content_not_null));
        } else {
            final Comment comment = new Comment();
            // The cast drops any fraction, so 3.5 stars is stored as 3.
            comment.rating = (int) commentStars;
            comment.content = commentContent.getText().toString();

            // addComment runs in doTask off the main thread, while the progress message and toasts
            // are shown in onStart, onSuccess and onException.
            new ProgressDialogTask<Void, Void, Void>(getFragmentManager(), null) {
                @Override
                protected Void doTask(Void... params) throws Exception {
                    DgModel.model().addComment(shopId, comment);
                    return null;
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    showIndeterminate(CommentAddFragment.this.getString(R.string.dg_comment_submit_hint));
                }

                @Override
                protected void onSuccess(Void result) {
                    super.onSuccess(result);
                    Toaster.show(CommentAddFragment.this.getActivity(),
                            CommentAddFragment.this.getString(R.string.dg_comment_submit_success));
                    // The host runs this only after the save succeeded. In CommentActivity it
                    // finishes the screen.
                    listener.onCommentAdded(shopId);
                }

                @Override
                protected void onException(Exception ex) {
                    super.onException(ex);
                    // The failure toast receives the exception together with a fallback message,
                    // and the form stays open for another try.
                    Toaster.show(CommentAddFragment.this.getActivity(), ex,
                            CommentAddFragment.this.getString(R.string.dg_comment_submit_failed));
                }
            }.executeOnDefaultThreadPool();
        }
    }

    public interface OnCommentAddListener {
        void onCommentAdded(String shopId);
    }
}
