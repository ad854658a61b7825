/*
 * Empty subclass that places WeixinShareRespActivity's behavior under this package's wxapi path.
 */
package com.solvelia.bodyguard.wxapi;

import com.norvivik.solvelia.ext.share.wechat.WeixinShareRespActivity;

public class WXEntryActivity extends WeixinShareRespActivity {

}
