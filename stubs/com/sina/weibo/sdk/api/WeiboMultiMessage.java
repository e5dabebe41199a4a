// Stand-in for the Weibo SDK's WeiboMultiMessage: what one share holds. toIntentExtras puts it into
// the Intent that hands the share on.
package com.sina.weibo.sdk.api;

import android.content.Intent;

public class WeiboMultiMessage {

    public ImageObject imageObject;
    public TextObject textObject;
    public WebpageObject mediaObject;

    public void toIntentExtras(Intent intent) {
        if (textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, textObject.text);
        }
        if (imageObject != null) {
            intent.putExtra("image", imageObject.image);
        }
        if (mediaObject != null) {
            intent.putExtra("identify", mediaObject.identify);
            intent.putExtra(Intent.EXTRA_TITLE, mediaObject.title);
            intent.putExtra("description", mediaObject.description);
            intent.putExtra("actionUrl", mediaObject.actionUrl);
            intent.putExtra("defaultText", mediaObject.defaultText);
            intent.putExtra("thumbImage", mediaObject.thumbImage);
        }
    }
}
