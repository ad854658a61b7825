/*
 * Exposes the JPushController so code outside constructor injection can fetch it, such as the
 * broadcast receiver and the module's initializer.
 */
package com.norvivik.solvelia.ext.jpush;

public interface JPushComponent {

    JPushController jPushController();
}
