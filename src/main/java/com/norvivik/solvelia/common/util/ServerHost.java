package com.norvivik.solvelia.common.util;

/**
 * The one setting that points every server the app names somewhere else: the system property
 * "solvelia.server" (e.g. http://127.0.0.1:8090). Unset, each URL stays as the code gives it.
 */
public final class ServerHost {

    public static final String SETTING = "solvelia.server";

    private ServerHost() {
    }

    /**
     * The URL with its scheme, host and port replaced by the setting's; path and query stay.
     */
    public static String of(String url) {
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
