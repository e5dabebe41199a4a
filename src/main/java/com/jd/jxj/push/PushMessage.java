/*
 * Mutable holder for one push notification's fields, filled by the caller and read by
 * PushNotificationManager when it builds the notification. A null icon makes the manager load
 * imageUrl first, or fall back to the launcher icon.
 */
package com.jd.jxj.push;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class PushMessage {

    private MessageType type;

    private String title;
    private String content;
    private String ticker;
    /**
     * Becomes the tap action of the notification built from this message.
     */
    private PendingIntent contentIntent;
    /**
     * Set by the manager after an image download succeeds, so the notification is then shown with
     * this bitmap.
     */
    private Bitmap icon;
    private int priority;
    private String imageUrl;
    /**
     * The manager only logs this value and does not use it to build the notification.
     */
    private String pendingUrl;

    /**
     * Falls back to the content when the ticker is null or empty, so a ticker of "" with content
     * "Hi" yields "Hi".
     */
    public String getTicker() {
        if (TextUtils.isEmpty(ticker)) {
            return content;
        }
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void clear() {
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * handleMessage acts only on MSG, so a message whose type is null is ignored.
     */
    public enum MessageType {
        MSG
    }
}
