/*
 * Supplies the BpbNavigator singleton and adds itself to the set of account observers, so account
 * changes reach the purchase model; the location callbacks are empty.
 */
package com.norvivik.solvelia.bpb;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BpbModule implements
    AccountObserver,
    LocationObserver
{
  @Provides @Singleton
  com.norvivik.solvelia.skeleton.bpb.BpbNavigator providesBpbNavigator() {
    return new com.norvivik.solvelia.bpb.BpbNavigator();
  }

  @Provides(type = Provides.Type.SET) @Singleton
  AccountObserver accountObserver() {
    return this;
  }

  @Override
  public void onAccountChanged(
      @Nullable String accountId,
      @Nullable String token,
      @NonNull FireType fireType
  ) {
    // token and fireType go no further. BpbExt must have been initialized first, because the
    // account id is set on BpbModel.model(), which is null until then.
    BpbExt.notifyAccountChanged(accountId, token);
  }

  @Override
  public void onLocationReceived(Geolocation geolocation) {

  }

  @Override
  public void onLocationRequestFailed() {

  }

}
