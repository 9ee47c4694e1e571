// Stand-in for the Facebook SDK's AppEventsConstants: the event and parameter names the code logs.
package com.facebook.appevents;

public final class AppEventsConstants {

    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "fb_mobile_tutorial_completion";
    public static final String EVENT_PARAM_CONTENT = "fb_content";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_SUCCESS = "fb_success";

    private AppEventsConstants() {
    }
}
