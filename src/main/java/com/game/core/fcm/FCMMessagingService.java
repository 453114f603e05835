/*
 * Turns Firebase Cloud Messaging data messages into local notifications and forwards refreshed
 * registration tokens to FCMBridge. A data message with a non-empty "content" value becomes a
 * notification whose tap opens AppActivity, carrying the "action", "id" and "loginType" values as
 * extras. The notificationId field is shared by every notification this service instance posts.
 */
package com.game.core.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenletix.conquian.R;

import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class FCMMessagingService extends FirebaseMessagingService {
    public static final String TAG = FCMMessagingService.class.getSimpleName();

    /**
     * Used as both the PendingIntent request code and the notification id, then incremented after
     * each post. Each notification therefore gets its own id and its own pending-intent slot until
     * the service instance is recreated and the count starts again at 0.
     */
    public int notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData();

        // Messages whose data map is empty, such as notification-only messages, produce nothing
        // here.
        if (data.size() > 0) {
            Log.d(TAG, "fcm_debug Message data payload: " + message.getData());

            sendNotification(message.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "fcm_debug Refreshed token: " + token);

        super.onNewToken(token);

        // The new token goes to the registered callback under the "REG" tag with a success flag of
        // true.
        FCMBridge.callRegisteredCallback("REG", true, token);
    }

    private void sendNotification(Map<String, String> data) {
        String content = data.get("content");
        String action = data.get("action");
        String id = data.get("id");
        String loginType = data.get("loginType");

        // A data message without usable content is dropped, so no notification is shown.
        if (content == null || content.equals(""))
            return;

        // A missing or empty id is sent to the activity as "0".
        if (id == null || id.equals(""))
            id = "0";

        Intent intent = new Intent(this, AppActivity.class);
        // If AppActivity is already in the task, the activities above it are cleared rather than a
        // second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("bf_push_action", action);
        intent.putExtra("bf_push_id", id);
        intent.putExtra("bf_login_type", loginType);

        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing intent that has the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate pattern {100, 100} waits 100 ms and then vibrates for 100 ms.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.push)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{100, 100})
                .setShowWhen(true);

        // decodeResource returns null when the resource can't be decoded, and in that case the
        // notification is posted without a large icon.
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every notification. Creating a channel with an id that already exists
            // keeps that channel instead of making a new one.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Post-increment means the first notification gets id 0 and the next one gets 1, matching
        // the request codes used above.
        notificationManager.notify(notificationId++, notificationBuilder.build());
    }
}
