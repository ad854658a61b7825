/*
 * Stand-in for the Tencent QQ open SDK (not served): the SDK's helper screen, of which the app
 * only resets the "share sent" flag.
 */
package com.tencent.connect.common;

import android.app.Activity;

public class AssistActivity extends Activity {

    public static boolean hackShareSend;
}
