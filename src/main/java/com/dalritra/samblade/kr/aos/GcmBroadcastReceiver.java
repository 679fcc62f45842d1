/*
 * Decides whether an incoming push broadcast should produce a notification, using two flags stored
 * in the preferences named after GameActivity. The broadcast is dropped when event notifications
 * are off, or when night notifications are off and the local time is night. Otherwise the intent
 * is handed to GcmIntentService while a wake lock is held.
 */
package com.dalritra.samblade.kr.aos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.epicgames.ue4.GameActivity;
import com.epicgames.ue4.Logger;

import java.util.Calendar;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	
	public static Logger Log = new Logger("UE4");
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	SharedPreferences m_Pref = context.getSharedPreferences(  GameActivity.class.getSimpleName() , Context.MODE_PRIVATE);
		// Missing keys default to 1, so both notifications stay on until a 0 is stored.
		int EventNoti = m_Pref.getInt("event_noti_on", 1);
		int NightEventNoti = m_Pref.getInt("night_event_noti_on", 1);
		Log.debug("GcmBroadcastReceiver::onReceive :: EventNoti = "+EventNoti+" NightEventNoti = "+NightEventNoti);
		
		if (EventNoti == 0) {
			Log.debug("GcmBroadcastReceiver::onReceive :: nativeGetEventPush() is disable ");
		} else {
			if (NightEventNoti == 0) {
				// 야간(21시 ~ 8시)에는 이벤트 푸시를 받지 않는다.
				int Hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				Log.debug("GcmBroadcastReceiver::onReceive :: nativeGetNightEventPush() is disable ==> check 21 ~ 8 : " + Hour);
				// Hour 22 or 7 returns here, while hour 8 continues.
				if (Hour >= 21 || Hour < 8) {
					return;
				}
			}
			
			ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
			// Redirects the same intent, extras included, to GcmIntentService, which releases the
			// wake lock through completeWakefulIntent.
			startWakefulService(context, (intent.setComponent(comp)));
			setResultCode(Activity.RESULT_OK);
		}
    }

}
