/*
 * Holds the base addresses and request paths of the game backend as string constants. Each path
 * begins with a slash, so it can be appended directly to either base address.
 */
package com.welbefen.ajb_game_sdk_lib.util;

public class IUrl {

    public static final String DEBUG_BASE_URL = "http://192.168.200.90:9006";

    public static final String RELEASE_BASE_URL = "http://release.example";

    public static final String INIT_DATA_URL = "/norvivikGame/game/download_init_data";

    public static final String UPLOAD_DATA_URL = "/norvivikGame/game/upload_data";

    /**
     * Unlike the other paths, this one has no /norvivikGame prefix and ends with an exclamation
     * mark.
     */
    public static final String top_data_url = "/player/downloadRankData!";

    public static final String GAME_USER_URL = "/norvivikGame/player/user_data";

    public static final String GAME_ORDER_URL = "/norvivikGame/game/order";

    public static final String GAME_PLAYER_PAY_URL = "/norvivikGame/player/pay";

    public static final String GAME_FINISH_ACTIVITY_URL = "/norvivikGame/player/finish_activity";

    public static final String GAME_RANKINGS_URL = "/norvivikGame/game/rankings";
}
