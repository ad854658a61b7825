/*
 * Hands login authorisation to a separate installed app and records what it returns. onCreate
 * reads a stored JSON list of candidate packages and picks the first one installed. If the list is
 * empty, it checks one fixed package instead, and if no candidate is installed it opens a download
 * page. The chosen app is started for a result with the stored id, token and game id as extras.
 * onActivityResult saves the returned login data and passes the result code on to this activity's
 * caller.
 */
package com.welbefen.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.welbefen.ajb_game_sdk_lib.constant.GameParamsContants;
import com.welbefen.ajb_game_sdk_lib.constant.SdkConfig;
import com.welbefen.ajb_game_sdk_lib.data.DataServices;
import com.welbefen.ajb_game_sdk_lib.model.AppAuthorizes;
import com.welbefen.ajb_game_sdk_lib.util.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AuthorizationActivity extends Activity {

    /**
     * Set by onCreate to the first candidate that resolves; later steps read its package name to
     * address the authorising app.
     */
    PackageInfo packageInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authorizes_str = DataServices.getAuthorizes(this);
        Logger.D("TAG","authorizes_str is :"+authorizes_str);
        if (authorizes_str != null && !"".equals(authorizes_str)) {
            Gson gson = new Gson();
            List<AppAuthorizes> list_authorize = gson.
                    fromJson(authorizes_str, new TypeToken<List<AppAuthorizes>>() {
                    }.getType());
            boolean falg = false;

            // Packages that are not installed throw NameNotFoundException and are skipped. The
            // break after the try block is reached only once a package is found, so the first
            // installed entry in list order wins.
            for (AppAuthorizes appAuthorizes : list_authorize) {
                try {
                    packageInfo = getPackageManager().getPackageInfo(appAuthorizes.getAuPath(), 0);
                    if (packageInfo == null) {
                        continue;
                    }else {
                        falg = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                break;
            }
            // No listed package is installed, so the user is sent to download it and no
            // authorisation intent is sent.
            if(!falg){
                Logger.D("bb", "--no exist");
                startDown();
                return;
            }
        }else{
            // Used only when the stored list is null or empty; the single fixed package then
            // decides between launching and downloading.
            try {
                packageInfo = getPackageManager().getPackageInfo("com.welbefen.dy.doorbell",0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.D("bb","no exist");
                startDown();
                return;
            }
        }
        Logger.D("bb", "packageInfo.packageName is :"+packageInfo.packageName);
        if(packageInfo == null){
            packageInfo.packageName = "com.welbefen.dy.doorbell";
        }
            // The action string is the package name itself, and setPackage limits resolution to
            // that one app.
            Intent intent = new Intent(packageInfo.packageName);
            intent.setPackage(packageInfo.packageName);
            // The id and token are attached only while the stored token is reported effective;
            // otherwise the authorising app receives just the game id and caller package.
            if(DataServices.getTokenEffective(this)){
                String dy_id = DataServices.getDyId(this);
                String token = DataServices.getDyToken(this);
                intent.putExtra(SdkConfig.GAME_DYID_NAME,dy_id);
                intent.putExtra(SdkConfig.GAME_DY_TOKEN_NAME,token);
            }
        Log.d("cc", GameParamsContants.getGameParamsContants(this).getGid());
        intent.putExtra(SdkConfig.GAME_GID,GameParamsContants.getGameParamsContants(this).getGid());
        intent.putExtra("packageName",getPackageName());
            intent.addCategory("com.welbefen.authorization");
            // The reply arrives in onActivityResult under this same request code.
            startActivityForResult(intent, SdkConfig.GAME_AUTHORIZATION_REQUEST);
    }
    /**
     * Opens the stored default download URL with a VIEW intent, then finishes without calling
     * setResult, so the caller sees a cancelled result.
     */
    public void startDown(){
        Intent it = new Intent("android.intent.action.VIEW", Uri.parse(
                DataServices.getDefaultDownUrl(this)));
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SdkConfig.GAME_AUTHORIZATION_REQUEST){
            // A first-time success returns id, phone and token in the result intent, and each is
            // stored along with the authorisation time.
            if(resultCode == SdkConfig.GAME_AUTHORIZATION_RESULT_SUCCESS){
                String dy_id = data.getStringExtra(SdkConfig.GAME_DYID_NAME);
                String phone = data.getStringExtra(SdkConfig.SP_DY_PHONE_NAME);
                String token = data.getStringExtra(SdkConfig.GAME_DY_TOKEN_NAME);
                Log.d("TAG", "id is"+dy_id+" is :"+phone);
                DataServices.saveLoginData(this, dy_id);
                DataServices.putDyId(this,dy_id);
                DataServices.setDyPhone(this,phone);
                DataServices.putDyToken(this,token);
                DataServices.putAuthorizationTime(this);
                setResult(SdkConfig.GAME_AUTHORIZATION_RESULT_SUCCESS);
            }else if(resultCode == SdkConfig.GAME_SECONDARY_AUTHORIZATION_RESULT_SUCCESS){
                DataServices.putAuthorizationTime(this);
                DataServices.saveLoginData(this, DataServices.getDyId(this));
                setResult(SdkConfig.GAME_SECONDARY_AUTHORIZATION_RESULT_SUCCESS);
            }else if(resultCode == SdkConfig.GAME_AUTHORIZATION_RESULT_FAIL){
                setResult(SdkConfig.GAME_AUTHORIZATION_RESULT_FAIL);
            }
            // Finishes for every result on this request. A code other than the three handled
            // leaves this activity's result unset.
            finish();
        }
    }
}
