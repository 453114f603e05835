// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// show starts Messenger's share screen (action ACTION_MESSAGE, package com.facebook.orca), with no callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;

public class MessageDialog {
    public static final String ACTION_MESSAGE = "com.facebook.MESSAGE";

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage("com.facebook.orca");
        content.writeTo(intent);
        activity.startActivity(intent);
    }
}
