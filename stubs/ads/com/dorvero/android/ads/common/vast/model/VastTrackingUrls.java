// Stand-in for the missing ad SDK's VAST tracking URLs: the URLs of each event, as its caller hands them in.
package com.dorvero.android.ads.common.vast.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VastTrackingUrls {
    private final Map<String, List<String>> eventUrls;

    public VastTrackingUrls(Map<String, List<String>> eventUrls) {
        this.eventUrls = eventUrls;
    }

    public List<String> getEventUrls(String event) {
        List<String> urls = eventUrls.get(event);
        return urls == null ? new ArrayList<String>() : urls;
    }
}
