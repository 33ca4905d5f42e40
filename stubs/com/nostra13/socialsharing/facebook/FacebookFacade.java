// Stand-in for the Facebook sharing library's FacebookFacade (the sign-in and sharing service is
// not rebuilt): publishes nothing.
package com.nostra13.socialsharing.facebook;

import android.app.Activity;

public class FacebookFacade {

    public FacebookFacade(Activity context, String appId) {
    }

    public void publishMessage(String actionName, String actionLink, String linkName, String message) {
    }
}
