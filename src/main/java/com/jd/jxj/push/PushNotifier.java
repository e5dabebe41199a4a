/*
 * Builds and posts system notifications for incoming push messages, and keeps the push token and a
 * silence flag on one lazily created singleton. handleMessage reacts only to MSG messages: it
 * bumps the unread count held by PushNotificationManager, hands the message to an IconLoader, and
 * posts a PushEvent on the default EventBus. IconLoader either fetches the message's image URL
 * through ImageLoader into a Picasso Target or shows the notification at once, and every path that
 * shows ends in showNotification. The unread-count methods here only delegate to
 * PushNotificationManager.
 */
package com.jd.jxj.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.jd.jxj.JdApp;
import com.jd.jxj.R;
import com.jd.jxj.manager.ImageLoader;
import com.jd.jxj.util.ScreenUtils;

/**
 * 推送消息通知
 */
public class PushNotifier {
    /** 为 true 时不显示通知，默认 false */
    private boolean silent;
    /** 通知管理器 */
    final NotificationManager notificationManager;

    /**
     * Created on the first getInstance call; the constructor reads the notification service from
     * the application object, so the application must exist by then.
     */
    private static PushNotifier instance;
    private String token;

    /**
     * 默认构造
     */
    private PushNotifier() {
        notificationManager = (NotificationManager) JdApp.getApplicatin().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**  单例
     * @return PushNotifier
     */
    public static PushNotifier getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null){
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    /** 为 true 时不显示通知 */
    public boolean isSilent() {
        return silent;
    }

    /** 设置标记，为 true 时不显示通知
     * @param silent 标记
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** 获得未读消息数 */
    public long getUnreadCount() {
        return PushNotificationManager.getInstance().getUnreadCount();
    }

    /** 设置未读消息数
     * @param unreadCount 数量
     */
    public void setUnreadCount(long unreadCount) {
        PushNotificationManager.getInstance().setUnreadCount(unreadCount);
    }

    /** 显示消息通知
     * @param message 消息
     */
    final void showNotification(PushMessage message) {

        // The builder uses the application context, so no activity has to be on screen to post the
        // notification.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(JdApp.getApplicatin());
        // Auto-cancel removes the notification when it is tapped, the light blinks red 2000 ms on
        // and 5000 ms off, and a tap fires the message's content intent.
        builder.setAutoCancel(true).setSmallIcon(R.drawable.icon_flower)
                .setContentTitle(message.getTitle()).setContentText(message.getContent())
                .setTicker(message.getTicker()).setLights(Color.RED, 2000, 5000)
                .setContentIntent(message.getContentIntent());

        timber.log.Timber.d("pending url %s", message.getPendingUrl());
        // The icon is non-null only when IconLoader set it after a download; with no URL or a
        // failed download, the launcher mipmap is decoded and used as the large icon instead.
        if (message.getIcon() != null) {
            timber.log.Timber.d("icon is not null");
            builder.setLargeIcon(message.getIcon());
        } else {
            timber.log.Timber.d("icon is null");
            builder.setLargeIcon(BitmapFactory.decodeResource(JdApp.getApplicatin().getResources(), R.mipmap.ic_launcher));
        }
        // The id is the current time in milliseconds narrowed to int, so calls made in different
        // milliseconds get different ids and a later message adds a notification rather than
        // replacing an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    /**
     * 通知已读 1
     */
    public void decrementUnreadCount() {
        PushNotificationManager.getInstance().decrementUnreadCount();
    }


    /**
     * 增加未读数  1
     */
    public void incrementUnreadCount() {
        PushNotificationManager.getInstance().incrementUnreadCount();
    }

    /**
     * 处理一条message
     * @param message 推送消息
     */
    public void handleMessage(PushMessage message) {
        //如果是消息，则+1
        if (message.getType() == PushMessage.MessageType.MSG) {
            //增加unreadCount
            PushNotificationManager.getInstance().incrementUnreadCount();

            //show notification
            IconLoader iconLoader = new IconLoader(message);
            // Only MSG messages count. The count and PushEvent are raised even when silent is
            // true, because load() checks the flag only before displaying.
            iconLoader.load();

            //触发事件
            org.greenrobot.eventbus.EventBus.getDefault().post(new PushEvent());
        }
    }

    /** 获取推送token
     * @return token
     */
    public String getToken() {
        return token;
    }

    /** 设置推送token
     * @param token 令牌
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 图标加载
     */
    class IconLoader {
        /** 消息 */
        PushMessage message;

        /** 回调 */
        Target callback = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

            // Storing the icon and showing the notification are posted to the app's main handler
            // so they run on the main thread; because the icon is now non-null, showNotification
            // uses the downloaded bitmap.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // 在主线程设置图标并展示
                JdApp.getApp().getMainHandler().post(() -> {
                    message.setIcon(bitmap);
                    showNotification(message);
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // The message keeps its null icon here, so showNotification falls back to the
                // launcher icon.
                showNotification(message);
            }
        };

        /** 构造器
         * @param m 消息
         */
        IconLoader(PushMessage m) {
            // The same message object is later given the downloaded icon by the callback.
            this.message = m;
        }

        /**
         * 开始加载
         */
        void load() {
            // silent being true suppresses everything: nothing is downloaded and nothing is
            // shown.
            if (!isSilent()) {
                // A download starts only when no icon is set yet and a URL is present; the bitmap
                // is resized to 64 dp square, converted to pixels, before it reaches callback.
                if (message.getIcon() == null && !TextUtils.isEmpty(message.getImageUrl())) {
                    //加载图标
                    ImageLoader.getInstance().loadUrl(message.getImageUrl()).resize(ScreenUtils.dpToPx(64.0F), ScreenUtils.dpToPx(64.0F)).into(callback);
                } else {
                    //直接展示
                    showNotification(message);
                }
            }
        }
    }
}
