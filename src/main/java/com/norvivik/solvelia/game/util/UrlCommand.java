/*
 * Holds the server endpoint URLs as mutable statics, all derived from one base URL.
 */
package com.norvivik.solvelia.game.util;

public class UrlCommand {

    /**
     * Every field here is null until setBaseUrl has run at least once.
     */
    public static String BASE_URL;
    public static String GET_GAME_LIST;
    public static String GET_ADS_LIST;
    public static String GET_GAME_DETAILS;
    public static String GET_GAME_DISCUSS;
    public static String GET_PLAYED_LITTLE_GAME_LIST;
    public static String GET_NEWEST_LITTTLE_GAME_LIST;
    public static String GET_PLAYER_INFO;
    public static String GET_PALYER_PRESENT;
    public static String UPDATE_GAME_DOWNLOAD_COUNT;
    public static String ACCESS;

    /**
     * Rebuilds every endpoint by plain concatenation, so a later call switches all of them at
     * once; a base ending in "/" would give paths such as "//game_list".
     */
    public static void setBaseUrl(String url){
        BASE_URL = url;

        GET_GAME_LIST = BASE_URL + "/game_list";
        GET_ADS_LIST = BASE_URL + "/ad_list";
        GET_GAME_DETAILS = BASE_URL + "/game_detail";
        GET_GAME_DISCUSS = BASE_URL + "/game_discuss";
        GET_PLAYED_LITTLE_GAME_LIST = BASE_URL + "/player_own_html";
        GET_NEWEST_LITTTLE_GAME_LIST = BASE_URL + "/game_newest_html";
        GET_PLAYER_INFO = BASE_URL + "/player_info";
        GET_PALYER_PRESENT = BASE_URL + "/player_present";
        UPDATE_GAME_DOWNLOAD_COUNT = BASE_URL + "/download";
        ACCESS = BASE_URL + "/access";
    }
}
