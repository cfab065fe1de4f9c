/*
 * Builds every endpoint URL from one host string and holds the plain string keys used elsewhere.
 * The URL fields are fixed once, when the class is first initialised.
 */
package com.raltavex.tv;

public class Constants {

    /**
     * Scheme and host of every endpoint below; the system property "raltavex.api.host" replaces
     * the default, so a run can point the app at another server.
     */
    public static final String host = System.getProperty("raltavex.api.host", "https://api.streamservice.example");

    public static final String categories = host + "/api-v2-channelcategories";
    public static final String categoriesEvent = host + "/api-v2-eventcategories";
    public static final String channel = host + "/api-v2-channels";

    public static final String event = host + "/api-v2-events";

    /**
     * From here, most fields are fixed key names rather than URLs. They do not depend on host.
     */
    public static final String VIDEO_TITLE = "VIDEO_TITLE";
    public static final String favrtList = "favrtList";
    public static final String legacyView = "legacy_view";

    public static final String hidden = "hidden";
    public static final String token = host + "/api-v2-token";
    public static final String isFirstTime = "is_first_time";
    public static final String channelsData = "channelsData";
    public static final String eventsData = "eventsData";
    public static final String channelsTab = "channelsTab";
    public static final String channelsPerTab = "channelsPerTab";
    public static final String eventsTabCats = "eventsTabCats";
    public static final String eventsTab = "eventsTab";
    public static final String localTab = "localTab";
    public static final String searchableChannels = "searchableChannels";

    public static final String isAdjusted = "isAdjusted";
    public static final String post = host.replaceFirst("^https:", "http:") + "/v1/devices";
    public static final String latest= host + "/api-v2-version";

    public static final String serverDataChangeTimeStamp= host + "/api-v2-currentTime";
    public static final String serverDataChangeLastChecked= "serverDataChangeLastChecked";
    public static final String serverListenTimeDelay= "serverListenTimeDelay";

    public static final String countries= host + "/api-v2-channelcountry";
    public static final String countriesEvent= host + "/api-v2-eventcountry";
    public static final String countriesTime="countries_api_time";
}
