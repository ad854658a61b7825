/*
 * Shows each advert as one image that opens the advert when tapped. The image is sized from the
 * screen width. A ViewHolder stored in the row's tag at creation is read back in onBindView.
 */
package com.norvivik.solvelia.app.ui.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.ui.Navigator;

public class AdSpecialAdapter extends ArrayAdapter<Advert> {
    public AdSpecialAdapter(Context context) {
        super(context, R.layout.app__item_ad_special);
    }

    @Override
    protected void onPostCreateView(View view, int viewType) {
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(final Advert item, int position, View view, boolean recycled) {
	    ViewHolder holder = (ViewHolder) view.getTag();
	    Resources re = getContext().getResources();
	    DisplayMetrics dm = re.getDisplayMetrics();
	    // Width is half the screen width in pixels and height is 90 dp converted to pixels; on a
	    // 1080-pixel-wide screen the image is resized to 540 pixels wide.
	    int width = dm.widthPixels / 2;
	    ImageUri.load(getContext(), item.img)
			    .placeholder(R.drawable.dg_ic_placeholder_small)
			    .error(R.drawable.dg_ic_placeholder_small)
			    .resize(width, AppContext.dip2px(DgModel.app(), 90))
			    .into(holder.icon);
	    // The listener is replaced on every bind, so a recycled row opens the advert it currently
	    // shows, not the one it was first bound to.
	    holder.icon.setOnClickListener(
			    new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					    Navigator.openAd(getContext(), item);
				    }
			    }
	    );
    }

    class ViewHolder extends ViewFinder {
        final ImageView icon = find(R.id.icon);

        public ViewHolder(View view) {
            super(view);
        }
    }
}
