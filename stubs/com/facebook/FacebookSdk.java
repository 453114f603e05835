// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// sdkInitialize logs the app id it initializes with under the tag "FacebookSdk".
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    public static final String TAG = "FacebookSdk";
    private static String applicationId;

    public static synchronized void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + applicationId);
    }

    public static synchronized void setApplicationId(String appId) {
        applicationId = appId;
    }
}
