// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// The login and dialog screens answer through activity results; onActivityResult hands each result to
// the callback registered for its request code: RESULT_OK -> onSuccess, an "error" extra -> onError,
// anything else -> onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final String EXTRA_ERROR = "error";

    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private final Map<Integer, FacebookCallback> callbacks = new HashMap<>();
    private final Map<Integer, ResultReader> readers = new HashMap<>();

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        callbacks.put(requestCode, callback);
        readers.put(requestCode, reader);
    }

    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(readers.get(requestCode).read(data));
        } else {
            callback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
