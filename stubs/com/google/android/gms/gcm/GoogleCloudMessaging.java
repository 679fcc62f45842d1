// Stand-in for the Play services GCM client, which no registry here serves. It reads the push's
// message type as the delivered intent carries it, under the extra "message_type".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object each call, unlike Play services' shared singleton.
        return new GoogleCloudMessaging();
    }

    public String getMessageType(Intent intent) {
        return intent.getStringExtra("message_type");
    }
}
