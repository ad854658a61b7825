package com.norvivik.solvelia.game;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.util.StringUtil;
import com.norvivik.solvelia.skeleton.account.AccountObserver;
import com.norvivik.solvelia.skeleton.game.GameNavigator;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class GameModule implements AccountObserver {

    //给外界提供AccountObserver
    @Provides(type = Provides.Type.SET)
    @Singleton
    AccountObserver accountObserver(){
        // The module itself joins the AccountObserver set, so account changes reach
        // onAccountChanged below.
        return this;
    }

    @Provides
    @Singleton
    GameNavigator providesGameNavigator() {
        return new GameNavigatorImpl();
    }

    @Override
    public void onAccountChanged(@Nullable String account,
                                 @Nullable String token,
                                 @NonNull FireType type) {
        // An account that StringUtil treats as empty (sign-out) sets the signed-out id, -1. Any
        // other account must parse as an int, or parseInt throws NumberFormatException.
        SysApplication.setDyId(StringUtil.isEmpty(account) ? -1 : Integer.parseInt(account));
    }

}
