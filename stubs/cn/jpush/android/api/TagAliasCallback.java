/*
 * Stand-in for the JPush SDK (not served; a push service): answers an alias or tag request.
 * Status 0 = done.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int status, String alias, Set<String> tags);
}
