/*
 * Password helpers: one hashes a password through Texts.md5, and the other links a checkbox to
 * whether an EditText shows its text in the clear.
 */
package com.norvivik.solvelia.i.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.norvivik.solvelia.common.util.Texts;

/**
 * 用户密码处理
 *
 */
public class Passwords {
    public static String password(String pass) {
        return Texts.md5(false, pass);
    }

    public static void bindPasswordVisible(CheckBox checkBox, EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When checked, the text is shown in plain form; when unchecked, it goes back
                    // to being masked.
                    editText.setTransformationMethod(new HideReturnsTransformationMethod());
                    // The cursor is moved to the end after each switch, so typing carries on after
                    // the existing text.
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.setTransformationMethod(new PasswordTransformationMethod());
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }
}
