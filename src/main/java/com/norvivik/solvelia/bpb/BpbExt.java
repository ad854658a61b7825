package com.norvivik.solvelia.bpb;

import android.app.Application;

public class BpbExt {

  /**
   * Only the first call for an application builds the model; later calls ignore mockApi.
   */
  public static void initialize(Application app, boolean mockApi) {
    if (BpbModel.singleton == null || BpbModel.singleton.app != app) {
      BpbModel.singleton = new BpbModel(app, mockApi);
    }
  }

  public static void notifyAccountChanged(String accountId, String token) {
    BpbModel.model().accountId.set(accountId);
  }
}
