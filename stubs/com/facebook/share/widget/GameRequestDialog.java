// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// The request screen (action ACTION_GAME_REQUEST) starts for a result; a RESULT_OK result carries
// the request id and its recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * The stub only starts a plain Intent for a result and reads the reply's extras, while the real
 * SDK's dialog sends the request through the Facebook app or a web dialog.
 */
public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_REQUEST_ID = "request";
    public static final int REQUEST_CODE = 0xface + 2;
    private final Activity activity;

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(requestIntent(content), REQUEST_CODE);
    }

    private static Intent requestIntent(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        content.writeTo(intent);
        return intent;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultReader<Result>() {
            @Override
            public Result read(Intent data) {
                return new Result(data.getStringExtra(EXTRA_REQUEST_ID),
                        data.getStringArrayListExtra(GameRequestContent.EXTRA_RECIPIENTS));
            }
        });
    }
}
