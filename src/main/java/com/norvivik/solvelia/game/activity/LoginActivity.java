/*
 * Shows a login screen whose button parses the typed text as an integer id, stores it through
 * SysApplication.setDyId, then broadcasts the "login_success" action and closes. Empty or
 * non-numeric input leaves the screen open and sends nothing.
 */
package com.norvivik.solvelia.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.application.SysApplication;

public class LoginActivity extends Activity implements OnClickListener{
    
    private Button loginBtn;
    
    private EditText idEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginBtn = (Button)findViewById(R.id.login_btn);
        idEd = (EditText)findViewById(R.id.id_ed);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.login_btn:
            // Integer.valueOf throws NumberFormatException for empty text, non-digits or values
            // outside int range, such as "abc" or "99999999999". The break then skips the
            // broadcast and finish.
            try {
                SysApplication.setDyId(Integer.valueOf(idEd.getText().toString()));
            } catch (NumberFormatException e) {
                break;
            }
            Intent intent = new Intent("login_success");
            sendBroadcast(intent);
            finish();
            break;
        default:
            break;
        }
    }

}
