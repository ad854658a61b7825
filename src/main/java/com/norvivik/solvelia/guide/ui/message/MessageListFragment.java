/*
 * Shows messages as a paged list on top of DataSetListFragment, with MessageAdapter rendering each
 * row. Once its view exists it hands the presenter a DgModel page source of five messages per
 * page. Clicks send merchant-info messages to the merchants info screen by busiId, and all other
 * messages to Navigator.openAd.
 */
package com.norvivik.solvelia.guide.ui.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.Message;
import com.norvivik.solvelia.guide.ui.Navigator;
import com.norvivik.solvelia.guide.ui.dataset.DataSetListFragment;
import com.norvivik.solvelia.skeleton.Skeleton;

public class MessageListFragment extends DataSetListFragment<Message> {

    private static final int PAGE_SIZE = 5;

    @NonNull
    @Override
    protected ArrayAdapter<Message> createDataSetAdapter(@NonNull ListView listView) {
        return new MessageAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removing the divider and making the selector transparent leaves row separation and
        // pressed feedback to the row layout itself.
        listView().setDivider(null);
        listView().setSelector(android.R.color.transparent);
        // Runs on each onViewCreated, so a recreated view starts a fresh load.
        presenter().load(DgModel.model().pageMessages(PAGE_SIZE));
    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long resId) {
        Message message = (Message) lv.getItemAtPosition(position);
        // Same split as MessageAdapter.bind, so each row opens the screen that matches the block
        // it shows.
        if(message.isMerchantsinfo()){

            Skeleton.component().bpbNavigator().goToMerchantsInfo(getActivity(),message.busiId,false);

        }else{
            Navigator.openAd(getActivity(), new Advert(message));
        }
    }
}
