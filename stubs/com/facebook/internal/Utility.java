// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
package com.facebook.internal;

import java.util.Collection;

public final class Utility {
    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
