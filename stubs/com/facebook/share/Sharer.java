// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
