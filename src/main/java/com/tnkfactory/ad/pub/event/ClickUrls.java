/*
 * Builds a click-tracking URL on SdkSettings' base and opens URLs with an ACTION_VIEW intent.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tnkfactory.ad.pub.config.SdkSettings;

public final class ClickUrls {

    public static String build(int adId, int adType, int groupId, int index, String sessionId) {
        // Values are joined as they are, without URL encoding.
        return SdkSettings.instance.clickBaseUrl + "?ad_id=" + adId + "&ad_type=" + adType + "&group_id=" + groupId
                + "&index=" + index + "&session_id=" + sessionId;
    }

    public static void open(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            // Needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
