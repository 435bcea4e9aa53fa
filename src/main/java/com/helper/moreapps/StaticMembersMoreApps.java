/*
 * Shared values for the publisher ID check: the remote URL, the JSON key, the preference keys, the
 * default ID, the check interval and the failure marker.
 */
package com.helper.moreapps;

public class StaticMembersMoreApps {

    // LINK NA JSON SA PUBLISHER ID-em
    public static String LINK_NA_MORE_APPS=com.landetor.template.AppClass.getAppContext().getString(com.landetor.template.R.string.content_server_url)+com.landetor.template.AppClass.getAppContext().getString(com.landetor.template.R.string.more_apps_json_path);
    public static String TAG_TERMIN_ZA_PRETRAGU="publisher_ID";

    // MORE APPS KLJUCEVI
    public static String KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS="KLJUC_TERMIN_ZA_PRETRAGU_MORE_APPS_NEW";
    public static String KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS="KLJUC_VREME_ZADNJE_USPESNE_PROVERE_MORE_APPS_NEW";

    // DEFAULT PUBLISHER ID
    public static String DefaultPublisherId="YOUR_PUBLISHER_ID";


    public static long VREME_ZA_PROVERU_JSON=259200000;
    /**
     * Marks that no ID was found; a server value equal to this string is treated as a failure too.
     */
    public static String ERROR= "UNKNOWN_ERROR";
}
