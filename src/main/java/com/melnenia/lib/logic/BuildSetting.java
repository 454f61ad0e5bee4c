/*
 * Resolves the URL scheme, host and base path for REST calls from the server id that Global reads
 * from stored preferences. Each getter switches on that id and falls back to the production value
 * for any id it does not list.
 */
package com.melnenia.lib.logic;

import android.content.Context;

public class BuildSetting {

    private static final String scheme_prod = "https";
    private static final String ip_prod = "api.payments.example";
    private static final String ip_test = "203.0.113.10";
    private static final String ip_test2 = "203.0.113.10";
    private static final String ip_test3 = "203.0.113.10";
    private static final String ip_amazon = "203.0.113.10";
    private static final String ip_selectel = "203.0.113.10";

    private static final String path_prod = "/v1/";

    private static final int build_server = 0;

    public static String getScheme(Context context){
        String result = "";
        // The scheme is the same for every id; the switch only keeps the id-driven shape shared
        // with getAuthority.
        switch (Global.getIDServer(context)) {
            case 0:
                result = scheme_prod;
                break;
            case 1:
                result = scheme_prod;
                break;
            default:result = scheme_prod;
        }
        return result;
    }

    public static String getAuthority(Context context) {
        String result = "";
        // Ids 0 through 5 each map to their own host constant; any other stored id, such as 9 or
        // -1, yields ip_prod.
        switch (Global.getIDServer(context)) {
            case 0:
                result = ip_prod;
                break;
            case 1:
                result = ip_test;
                break;
            case 2:
                result = ip_test2;
                break;
            case 3:
                result = ip_test3;
                break;
            case 4:
                result = ip_amazon;
                break;
            case 5:
                result = ip_selectel;
                break;
            default:result = ip_prod;
        }
        return result;
    }


    public static String getPath(Context context) {
        String result = "";
        // As with the scheme, every branch returns path_prod, so the path is "/v1/" whatever id is
        // stored.
        switch (Global.getIDServer(context)) {
            case 0:
                result = path_prod;
                break;
            case 1:
                result = path_prod;
                break;
            default:result = path_prod;
        }
        return result;
    }

}
