/*
 * Lists shared discussion posts for a game. Each row shows a numbered title, a source line filled
 * from the layout's format template with nickname and date, and up to two picture thumbnails.
 * Tapping a thumbnail opens ShowImageActivity with all of the post's picture URLs. A ViewHolder
 * caches the row's views and its template so recycled rows skip lookups.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.ShowImageActivity;
import com.norvivik.solvelia.game.model.GameDiscuss;
import com.norvivik.solvelia.game.util.ImageUtil;

import java.util.List;

public class GameDetailsSnsShardAdapter extends BaseAdapter {

    private Context context;
    ImageUtil imageUtil;
    private List<GameDiscuss> listGameDiscuss;

    public GameDetailsSnsShardAdapter(Context context) {
        this.context = context;
        imageUtil = new ImageUtil(context, false);
    }

    /**
     * Only swaps the reference; observers are not notified, so the list must be refreshed
     * separately.
     */
    public void setListGameDiscuss(List<GameDiscuss> listGameDiscuss) {
        this.listGameDiscuss = listGameDiscuss;
    }

    @Override
    public int getCount() {
        return listGameDiscuss == null ? 0 : this.listGameDiscuss.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise the list's own bounds checks apply.
        return listGameDiscuss == null ? null : listGameDiscuss.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameDiscuss discuss = listGameDiscuss.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.games_details_share_tiem, null);
            holder = new ViewHolder();
            holder.tvShareTitle = (TextView) convertView.findViewById(R.id.tv_share_title);
            holder.tvShareSoruce = (TextView) convertView.findViewById(R.id.tv_share_soruce);
            holder.iv_share_img_1 = (ImageView) convertView.findViewById(R.id.iv_share_img_1);
            holder.iv_share_img_2 = (ImageView) convertView.findViewById(R.id.iv_share_img_2);
            // keep the layout's format template, the view text is overwritten below
            holder.shareSourceFormat = holder.tvShareSoruce.getText().toString();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Numbering starts at 1, e.g. position 0 shows "1 . " followed by the content.
        holder.tvShareTitle.setText((position + 1) + " . " + discuss.getContent());
        // The template receives the nickname as its first argument and the creation date as its
        // second.
        String stufferStr = String.format(holder.shareSourceFormat, discuss.getNickname(), discuss.getCreateDate());
        holder.tvShareSoruce.setText(stufferStr);
        final Intent intent = new Intent(context, ShowImageActivity.class);
        // Copies every picture URL, not just the two shown, e.g. a post with 5 pictures shows 2
        // thumbnails but passes all 5 to the viewer.
        final String[] shareImgUrls = new String[discuss.getPicHds() != null ? discuss.getPicHds().length : 0];
        int index = 0;
        if (discuss.getPicHds() != null && discuss.getPicHds().length > 0) {
            for (final String str : discuss.getPicHds()) {
                shareImgUrls[index++] = str;
            }
            // Visibility and click listeners are set again on every bind, so a recycled row does
            // not keep the previous post's pictures or URLs.
            if (discuss.getPicHds().length > 1) {
                imageUtil.displayImg(discuss.getPicHds()[0], holder.iv_share_img_1, false);
                imageUtil.displayImg(discuss.getPicHds()[1], holder.iv_share_img_2, false);
                holder.iv_share_img_1.setVisibility(View.VISIBLE);
                holder.iv_share_img_2.setVisibility(View.VISIBLE);
                holder.iv_share_img_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setImgUrlsAndShow(intent, shareImgUrls);
                    }
                });
                holder.iv_share_img_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setImgUrlsAndShow(intent, shareImgUrls);
                    }
                });
            } else {
                imageUtil.displayImg(discuss.getPicHds()[0], holder.iv_share_img_1, false);
                holder.iv_share_img_1.setVisibility(View.VISIBLE);
                holder.iv_share_img_2.setVisibility(View.GONE);
                holder.iv_share_img_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setImgUrlsAndShow(intent, shareImgUrls);
                    }
                });
            }
        } else {
            // Posts without pictures hide both thumbnails.
            holder.iv_share_img_1.setVisibility(View.GONE);
            holder.iv_share_img_2.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Puts the URL array into the shared intent under "urls" before starting the viewer, so the
     * viewer opens with the full picture set.
     */
    private void setImgUrlsAndShow(Intent intent, String[] shareImgUrls) {
        intent.putExtra("urls", shareImgUrls);
        context.startActivity(intent);
    }

    private class ViewHolder {
        public TextView tvShareTitle;
        public TextView tvShareSoruce;
        public ImageView iv_share_img_1;
        public ImageView iv_share_img_2;
        public String shareSourceFormat;
    }

}
