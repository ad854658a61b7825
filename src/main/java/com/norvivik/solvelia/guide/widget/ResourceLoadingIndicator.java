/*
 * Drives a footer view that holds a progress bar and a line of text, used to report paging state
 * at the bottom of a list. The view is attached to or detached from a HeaderFooterListAdapter as a
 * footer. The showing flag records whether it is currently attached, so additions and removals are
 * not repeated. The updateStatus methods map the state of a PageTask or a PageLoader onto the
 * visibility and text of the two child views.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.task.PageTask;
import com.norvivik.solvelia.guide.task.loader.PageLoader;

public class ResourceLoadingIndicator {

    private final View view;
    private final ContentLoadingProgressBar progressBar;
    private final TextView textView;

    private HeaderFooterListAdapter<?> adapter;
    private boolean showing;

    public ResourceLoadingIndicator(Context context) {
        // Inflated with no parent, so layout params declared on the XML root are not applied.
        this(LayoutInflater.from(context).inflate(R.layout.dg_loading_item, null));
    }

    public ResourceLoadingIndicator(View loadingView) {
        this.view = loadingView;
        // The layout must contain views with the platform ids progress and text1 of these types,
        // or the casts fail.
        this.progressBar = (ContentLoadingProgressBar) view.findViewById(android.R.id.progress);
        this.textView = (TextView) view.findViewById(android.R.id.text1);
    }

    public ResourceLoadingIndicator(Context context, int loadingMessage) {
        this(context);
        this.textView.setText(loadingMessage);
    }

    public ResourceLoadingIndicator setList(HeaderFooterListAdapter<?> adapter) {
        return setList(adapter, true);
    }

    /**
     * Detaches the footer from the previous adapter first, then resets showing so that
     * setVisible(true) really adds it to the new adapter.
     */
    public ResourceLoadingIndicator setList(HeaderFooterListAdapter<?> adapter, boolean visible) {
        if (showing && this.adapter != null) {
            this.adapter.removeFooter(view);
        }
        showing = false;
        this.adapter = adapter;

        return setVisible(visible);
    }

    public ResourceLoadingIndicator setVisible(boolean visible) {
        // The adapter is touched only when the state changes; with a null adapter only the flag is
        // updated.
        if (showing != visible && adapter != null) {
            if (visible) {
                adapter.addFooter(view);
            } else {
                adapter.removeFooter(view);
            }
        }

        showing = visible;

        return this;
    }

    public ResourceLoadingIndicator setProgressVisible(boolean visible) {
        if (visible) {
            // ContentLoadingProgressBar may delay show and hide to avoid flicker, unlike the
            // direct setVisibility calls in updateStatus.
            progressBar.show();
        } else {
            progressBar.hide();
        }

        return this;
    }

    public ResourceLoadingIndicator setText(CharSequence text) {
        textView.setText(text);

        return this;
    }

    public ResourceLoadingIndicator updateStatus(final PageTask pageTask) {
        if (pageTask == null) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.INVISIBLE);
        } else if (pageTask.isLoadingNextPage()) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_loading);
        } else if (!pageTask.hasNextPage()) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_no_more);
        } else if (pageTask.isFailedToLoadNextPage()) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_failed_to_load);
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    public ResourceLoadingIndicator updateStatus(PageLoader pageLoader) {
        if (pageLoader == null) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.INVISIBLE);
        } else if (pageLoader.isLoading()) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_loading);
        } else if (pageLoader.isFailedToLoadNextPage()) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_failed_to_load);
        } else if (!pageLoader.hasNextPage()) {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.dg_no_more);
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.INVISIBLE);
        }

        return this;
    }
}
