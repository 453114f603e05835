/*
 * Robolectric tests for FCMMessagingService. They check how a data message becomes a notification
 * that opens the game, how messages without content are dropped, and how a new token reaches Lua.
 * Each test sets up a service and reads posted notifications from the shadow NotificationManager.
 * The token test also builds AppActivity and registers a callback through FCMBridge before the
 * service reports the token.
 */
package com.game.core.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.fenletix.conquian.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.LuaCalls;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {
    private FCMMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void startService() {
        service = Robolectric.setupService(FCMMessagingService.class);
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a data-only message. The id key is left out when id is null, so a test can show the
     * default used for a missing id.
     */
    private static RemoteMessage message(String content, String action, String id, String loginType) {
        Map<String, String> data = new HashMap<>();
        data.put("content", content);
        data.put("action", action);
        if (id != null) {
            data.put("id", id);
        }
        data.put("loginType", loginType);
        return new RemoteMessage(data);
    }

    @Test
    public void dataMessageShowsANotificationThatOpensTheGame() {
        service.onMessageReceived(message("Your turn!", "open_table", "42", "facebook"));
        service.onMessageReceived(message("Daily bonus", "bonus", null, "guest"));

        Notification first = notifications.getNotification(0);
        assertEquals("fcm_default_channel", first.getChannelId());
        assertEquals("Conquian", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your turn!", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.push, first.getSmallIcon().getResId());
        Bitmap largeIcon = ((BitmapDrawable) first.getLargeIcon().loadDrawable(service)).getBitmap();
        // The large icon must be fully opaque at its centre pixel, which means the bitmap really
        // holds the drawn image and is not blank.
        assertEquals(0xFF, Color.alpha(largeIcon.getPixel(largeIcon.getWidth() / 2, largeIcon.getHeight() / 2)));
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());
        // The content intent carries the message's action, id and login type as extras, so the
        // activity can see which push opened it.
        assertEquals("open_table", opens.getStringExtra("bf_push_action"));
        assertEquals("42", opens.getStringExtra("bf_push_id"));
        assertEquals("facebook", opens.getStringExtra("bf_login_type"));

        Notification second = notifications.getNotification(1);
        assertEquals("Daily bonus", second.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A message without an id puts "0" in the id extra instead of leaving it out.
        assertEquals("0", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("bf_push_id"));

        // A newly set up service posts under id 0 again, which replaces the first notification.
        // Its intent carries the new message's extras.
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(message("Rematch?", "rematch", "7", "guest"));
        Intent afterRestart = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent();
        assertEquals("rematch", afterRestart.getStringExtra("bf_push_action"));
        assertEquals("7", afterRestart.getStringExtra("bf_push_id"));
        assertEquals("guest", afterRestart.getStringExtra("bf_login_type"));
    }

    @Test
    public void messageWithoutContentShowsNothing() {
        service.onMessageReceived(message("", "open_table", "1", "guest"));
        service.onMessageReceived(new RemoteMessage(new HashMap<String, String>()));
        Map<String, String> noContent = new HashMap<>();
        noContent.put("action", "open_table");
        service.onMessageReceived(new RemoteMessage(noContent));

        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenReachesTheRegisteredLuaCallback() throws JSONException {
        Robolectric.buildActivity(AppActivity.class).setup();
        FCMBridge.setRegisteredCallBack(501);

        service.onNewToken("fcm-token-1");

        JSONObject registered = new JSONObject(LuaCalls.await(501, 1).get(0));
        assertEquals("REG", registered.getString("type"));
        assertEquals(true, registered.getBoolean("success"));
        assertEquals("fcm-token-1", registered.getString("token"));
    }
}
