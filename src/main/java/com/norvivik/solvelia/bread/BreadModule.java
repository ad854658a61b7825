/*
 * Dagger module for the bread feature: it supplies an ActivityNavigator that opens the bread
 * screens. It also registers itself as an AccountObserver, so each account change copies the new
 * account id into BreadActivityExt.
 */
package com.norvivik.solvelia.bread;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvivik.solvelia.bread.ui.GrabBreadStateActivity;
import com.norvivik.solvelia.bread.ui.MainActivity;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.activity.ActivityNavigator;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BreadModule  implements AccountObserver{

    @Provides
    public ActivityNavigator providesActivityNavigator() {
        return new BreadActivityNavigator();
    }

    /**
     * The SET type adds this observer to a set that Dagger merges with the contributions of other
     * modules.
     */
    @Provides(type = Provides.Type.SET)
    @Singleton
    AccountObserver accountObserver() {
        return this;
    }

    @Override
    public void onAccountChanged(@Nullable String accountId, @Nullable String token, @NonNull FireType fireType) {
        // A null or empty id makes hasAccountId return false.
        BreadActivityExt.accountId = accountId;
    }

    private class BreadActivityNavigator implements ActivityNavigator{

        @Override
        public void actionBreadActivity(Context context, int pageId, String md5, String url) {
            // Each method starts the Intent built by the target activity's static factory from the
            // given arguments.
            context.startActivity(MainActivity.actionVoucher(context, pageId, md5, url));
        }

        @Override
        public void actionBodyguardActivity(Context context, int pageId, String md5, String url, String shopId) {
            context.startActivity(MainActivity.actionBodyguard(context, pageId, md5, url, shopId));
        }

        @Override
        public void actionBreadShop(Context context, int subjectId, String shopId) {
            context.startActivity(GrabBreadStateActivity.actionBreadShop(context, subjectId, shopId));
        }
    }
}
