/*
 * Saves one Account to a file in the app cache directory as AES-encrypted Gson JSON, and can read
 * the file back or delete it. Every failure is swallowed: saving does nothing, loading returns
 * null and clearing leaves the file in place.
 */
package com.norvivik.solvelia.i.util;

import android.content.Context;

import com.norvivik.solvelia.common.util.AESCipherUtil;
import com.norvivik.solvelia.common.util.FileUtil;
import com.norvivik.solvelia.i.model.Account;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

/**
 * 账户信息
 */
public class AccountUtil {
    public static String ACCOUNT_FILE_NAME = "account.cache";

    // 保存用户信息
    public static void saveUserInfoToLocal(Context context,Account account) {
        try {
            // All three methods build the same path, the cache directory plus ACCOUNT_FILE_NAME;
            // that field is not final, so reassigning it changes the path for all of them.
            String filePath = context.getCacheDir().getAbsolutePath() + "/"  + ACCOUNT_FILE_NAME;
            Gson gson = new Gson();
            String userStr = gson.toJson(account);
            // The JSON is encrypted before it is written, so the file holds ciphertext rather than
            // readable JSON.
            FileUtil.writeLinesToFile(filePath, AESCipherUtil.encrypt(userStr));
        } catch (Exception e) {
        }
    }

    // 获取用户信息
    public static Account getUserInfoFromLocal(Context context) {
        Account user = null;
        try {
            String filePath = context.getCacheDir().getAbsolutePath() + "/"  + ACCOUNT_FILE_NAME;
            File file = new File(filePath);
            if (file.exists()) {
                String res = FileUtil.readLinesFromFile(filePath);
                Gson gson = new Gson();
                // A missing file, a failed decryption or JSON that cannot be parsed all leave user
                // as null.
                user = gson.fromJson(AESCipherUtil.decrypt(res), new TypeToken<Account>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        return user;
    }

    // 清除缓存中的用户信息
    public static void clearUserInfoFromLocal(Context context) {
        try {
            String filePath = context.getCacheDir().getAbsolutePath() + "/"  + ACCOUNT_FILE_NAME;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }
}
