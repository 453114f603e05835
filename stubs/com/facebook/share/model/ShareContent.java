// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// writeTo puts the content into the Intent that starts a share screen.
package com.facebook.share.model;

import android.content.Intent;

public abstract class ShareContent {
    public abstract void writeTo(Intent intent);
}
