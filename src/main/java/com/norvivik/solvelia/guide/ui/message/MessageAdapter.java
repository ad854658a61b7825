/*
 * Binds Message items into dg_message_item rows, each of which holds two alternative blocks: one
 * for merchant info and one for a general message with an image. A ViewHolder is built once per
 * inflated row and stored as the view's tag. onBindView fetches it and calls bind, which shows
 * exactly one block depending on isMerchantsinfo().
 */
package com.norvivik.solvelia.guide.ui.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.model.Message;

public class MessageAdapter extends ArrayAdapter<Message> {


    public MessageAdapter(Context context) {
        super(context, R.layout.dg_message_item);
    }

    @Override
    protected void onPostCreateView(View view, int viewType) {
        // Looking up the child views once here lets recycled rows reuse them, and onBindView
        // relies on every row carrying this tag.
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(Message item, int position, View view, boolean isNewView) {

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.bind(item, position);

    }

    class ViewHolder extends ViewFinder {
        final RelativeLayout messageView = find(R.id.message_id);
        final ImageView messageImg = find(R.id.message_img);
        final TextView messageTitle = find(R.id.message_title);
        final TextView messageSubTitle = find(R.id.message_substance);
        final TextView messageTime = find(R.id.message_time);

        final RelativeLayout merchantsView = find(R.id.merchants_id);
        final TextView merchantsTitle = find(R.id.merchants_title);
        final TextView merchantsTime = find(R.id.merchants_time);

        int position;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Each branch sets the visibility of both blocks, because a recycled row may still show
         * the block used by its previous item.
         */
        public void bind(Message item, int position) {
            this.position = position;

            if(item.isMerchantsinfo()){

                merchantsView.setVisibility(View.VISIBLE);

                messageView.setVisibility(View.GONE);

                merchantsTitle.setText(item.title);
                // Same date-time formatting as the message branch, so both kinds of row show time
                // alike.
                merchantsTime.setText(DateFormats.ui().toDatetime(item.time));

            }else{

                merchantsView.setVisibility(View.GONE);

                messageView.setVisibility(View.VISIBLE);

                // The placeholder covers the image slot while loading, so a recycled row does not
                // show the old item's picture, and the same drawable stays if loading fails.
                ImageUri.load(MessageAdapter.this.getContext(), item.imageUrl).
                        placeholder(R.drawable.dg_ic_placeholder_large).
                        error(R.drawable.dg_ic_placeholder_large).
                        into(messageImg);

                messageTitle.setText(item.title);
                messageSubTitle.setText(item.subTitle);
                messageTime.setText(DateFormats.ui().toDatetime(item.time));
            }
        }
    }
}
