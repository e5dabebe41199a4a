/*
 * Process-wide singleton that turns PushMessages into system notifications and tracks the unread
 * count, a foreground flag and the last registration result. handleMessage raises the count, wraps
 * the message in a PendingNotification and posts a PushEvent. The wrapper does nothing while the
 * app is in the foreground. Otherwise it shows the notification at once, or first loads the
 * message's image through ImageLoader into a Picasso Target and shows it from the load callback.
 */
package com.jd.jxj.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import timber.log.Timber;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.util.ScreenUtils;

import java.util.HashSet;
import java.util.Set;

public class PushNotificationManager {

    private static final String CHANNEL_ID = "push";
    private static PushNotificationManager _instance;
    /**
     * Raised by handleMessage and by the push receiver, and lowered by decrementUnreadCount, which
     * never lets it go below zero.
     */
    private long unreadCount;
    /**
     * While true, loadAndShow returns early, but handleMessage still raises the count and posts
     * the event.
     */
    private boolean foreground;
    /**
     * Holds the data returned by a successful push registration in PushRegistrar.
     */
    private String lastMessage;
    // Picasso holds a Target only weakly, so each notification waiting for its image stays here
    // until the image has loaded or failed.
    private final Set<PendingNotification> pendingNotifications = new HashSet<>();

    final NotificationManager notificationManager;

    private PushNotificationManager() {
        notificationManager = (NotificationManager) JdApp.getApplicatin().getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 on, a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    JdApp.getApplicatin().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Built lazily on the first call, so the notification channel is created only once.
     */
    public static PushNotificationManager getInstance() {
        if (_instance == null) {
            synchronized (PushNotificationManager.class) {
                if (_instance == null) {
                    _instance = new PushNotificationManager();
                }
            }
        }
        return _instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Auto-cancel removes the notification when it is tapped, and the message's content intent
     * runs.
     */
    private void showNotification(PushMessage message) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(JdApp.getApplicatin(), CHANNEL_ID);

        mBuilder.setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_flower)

                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setTicker(message.getTicker())
                .setLights(Color.RED, 2000, 5000)

                .setContentIntent(message.getContentIntent());


        Timber.d("pending url %s", message.getPendingUrl());
        if (message.getIcon() != null) {
            Timber.d("icon is not null");
            mBuilder.setLargeIcon(message.getIcon());
        } else {
            Timber.d("icon is null");
            // With no downloaded bitmap, the launcher icon is decoded from resources on each call.
            Bitmap icon = BitmapFactory.decodeResource(JdApp.getApplicatin().getResources(),
                    R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(icon);
        }

        // The current time in milliseconds, cut to its low 32 bits, gives each notification its
        // own id so it does not replace earlier ones. Two notifications in the same millisecond
        // share an id, and the second replaces the first.
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    public void decrementUnreadCount() {
        // For example, a count of 0 becomes -1 and is clamped back to 0.
        unreadCount--;
        if (unreadCount < 0) {
            unreadCount = 0;
        }
    }

    public void incrementUnreadCount() {
        unreadCount++;
    }

    public void handleMessage(PushMessage message) {
        // A message of any other type changes nothing: no count, no notification, no event.
        if (message.getType() == PushMessage.MessageType.MSG) {
            unreadCount++;
            new PendingNotification(message).loadAndShow();

            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent());
        }
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Carries one message through the optional image load, so the load callback knows which
     * message to show.
     */
    private class PendingNotification{

        PushMessage message;

        PendingNotification(PushMessage message) {
            this.message = message;
        }

        void loadAndShow() {
            if (isForeground()) {
                return;
            }

            // A download is started only when there is no bitmap and the URL is non-empty.
            // Otherwise the message shows at once with its icon or the fallback.
            if (message.getIcon() == null && !TextUtils.isEmpty(message.getImageUrl())) {
                pendingNotifications.add(this);
                // The image is resized to a 64dp square before it becomes the large icon.
                ImageLoader.getInstance().loadUrl(message.getImageUrl())
                        .resize(ScreenUtils.dpToPx(64.0F), ScreenUtils.dpToPx(64.0F))
                        .into(imageTarget);
            } else {
                showNotification(message);
            }
        }

        /**
         * Kept as a field, this Target lives as long as the PendingNotification that the set
         * holds.
         */
        Target imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Removing the wrapper from the set ends its strong reference once the load is
                // done.
                pendingNotifications.remove(PendingNotification.this);
                // The loaded path sets the icon and shows the notification on the main handler,
                // while the failed path shows it directly without an icon.
                JdApp.getApp().getMainHandler().post(() -> {
                    message.setIcon(bitmap);
                    showNotification(message);
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pendingNotifications.remove(PendingNotification.this);
                showNotification(message);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }
}
