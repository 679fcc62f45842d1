// Stand-in for the Play services GCM client, which no registry here serves. It reads the push's
// message type as the delivered intent carries it, under the extra "message_type".
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        return intent.getStringExtra("message_type");
    }
}
