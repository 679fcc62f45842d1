package com.dalritra.samblade.kr.aos;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.epicgames.ue4.GameActivity;
import com.epicgames.ue4.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Posts each push as its own notification, then on API 23 and above rebuilds one group summary
 * that lists the alert lines of earlier pushes.
 */
public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    /**
     * The summary shares id 1 with NOTIFICATION_ID; the lookup below finds the earlier summary by
     * this id.
     */
    public static final int GROUP_SUMMARY_NOTI_ID = 1; // 푸시 알림 번호와 동일해야 한다.
    public static final String GROUP_KEY = "samblade_noti_key";
    public static Logger Log = new Logger("UE4");
    
    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        
        Log.debug("GcmIntentService::onHandleIntent extras : " + extras + " messageType = " + messageType + " gcm = " + gcm);

        // A broadcast with no extras skips every branch but still reaches completeWakefulIntent,
        // so the wake lock is always released.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM will be
             * extended in the future with new message types, just ignore any message types you're
             * not interested in, or that you don't recognize.
             **/
            if ("send_error".equals(messageType))
            {
                // 전송 오류는 무시한다.
            }
            else if ("deleted_messages".equals(messageType)) 
            {
                // 서버에서 삭제된 메시지는 무시한다.
            } else if ("gcm".equals(messageType)) {
                // Post notification of received message.
                sendNotification(extras);
            }
            else
            {
            	 Log.debug("GcmIntentService:onHandleIntent messageType is "+ messageType );
            	 // Only extras that carry the char '1' under "isLocal" are shown. A missing key or
            	 // a value of another type yields the char 0 and is dropped.
            	 if( extras.getChar("isLocal") == '1' )
                 {
                     sendNotification(extras);
                 }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }


    // Put the message into a notification and post it.
    private void sendNotification(Bundle data) {
    	Log.debug("sendNotification Received data : " + data );
    	
    	String alert = data.getString("alert");
    	String fttbar = data.getString("fttbar");
    	String fttimagesrc = data.getString("fttimagesrc");
    	String fttstyle = data.getString("fttstyle");
    	String sound = data.getString("sound");
        
        // The cast applies before the division, so the millisecond count is truncated to int first
        // and the result may be negative. Two pushes in the same second get the same id, and the
        // later one replaces the earlier.
        int sendno = (int)System.currentTimeMillis() / 1000;    // 알림마다 다른 ID를 사용한다.
        Intent notificationIntent = new Intent(this, GameActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        // Using sendno as the request code keeps a separate PendingIntent per notification, so
        // FLAG_UPDATE_CURRENT does not overwrite one shared intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, sendno, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        
        try
        {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);                

        	NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
	            .setSmallIcon(R.drawable.ic_stat_notify_msg)
	            .setTicker(fttbar)
	            .setContentTitle(fttbar)
	            .setContentText(alert)
	            .setAutoCancel(true)
	            .setSound(defaultSoundUri)
	            .setContentIntent(contentIntent)
	            .setGroup( GROUP_KEY ); // 그룹화할 기준 Key 지정                
	        
	        if (fttimagesrc != null && fttimagesrc.length() > 0) {
	            // BigPicture 스타일 알림.
	            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
	            bigPictureStyle.setBigContentTitle(fttbar);
	            bigPictureStyle.setSummaryText(alert);
	            
	            // The image is downloaded on the service's worker thread. If the download or
	            // decoding throws, the notification is posted without the picture.
	            try
	            {
	                URL url = new URL(fttimagesrc);
	                URLConnection conn = url.openConnection();
	                conn.connect();
	                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	            
	                Bitmap imgBitmap = BitmapFactory.decodeStream(bis);
	                bis.close();
	            
	                bigPictureStyle.bigPicture(imgBitmap);
	                mBuilder.setStyle(bigPictureStyle);	   
	            }
	            catch( Exception e )
	            {
	                Log.debug( "image exception :: "+e.getMessage() );
	            }
	            
	        } else {
	        	// 빅메시지 스타일 알림.
	            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
	            bigTextStyle.setSummaryText(alert);
	            bigTextStyle.setBigContentTitle(fttbar);
	            bigTextStyle.bigText(alert);	            
	            mBuilder.setStyle(bigTextStyle);
	        }
	        
	        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.notify(sendno, mBuilder.build());
           
	        // Print Group FttBar Title
	        if( GameActivity.ANDROID_BUILD_VERSION >= 23) // <-- Android 6.0 이상에서만 실행
	        {
	        	Log.debug("NotiGroup Start ");
	        	 
		        CharSequence[] BeforeString = null;
		        // getActiveNotifications exists only from API 23, which is why this block is
		        // guarded.
		        StatusBarNotification[] notis = notificationManager.getActiveNotifications();	// Android 6.0 이상에서만 사용가능
		        // 새 Notification 을 그룹에 포함하려면
		        // 같은 그룹 내 존재하는 모든 Notification 정보를 가지고 와서
		        // 그 정보를 바탕으로 새로운 InboxStyle 을 setGroup 으로 지정된 summary Notification 에 설정해야 한다.
		        // (InboxStyle 에 extras.getStringArray ("android.textLines")  으로 설정하기 위해서이다.)  
		
		        // 모든 알림을 가져와서
		        for( StatusBarNotification sbn : notis )
		        {
		            //그룹 내 존재하는 Summary Notification 을 비교하여 찾는다.
		            if( sbn.getGroupKey().contains( GROUP_KEY ) )
		                if( sbn.getId() == GROUP_SUMMARY_NOTI_ID )
		                    BeforeString = (CharSequence[]) sbn.getNotification().extras.get ("android.textLines");
		        }
		        
		        NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder ( this )
		        .setSmallIcon ( R.drawable.ic_stat_notify_msg )
		        .setContentTitle ( fttbar )
		        .setContentText ( alert )
		        .setAutoCancel ( true )
		        .setContentIntent ( contentIntent )
		        .setGroup( GROUP_KEY )
		        .setGroupSummary( true );
		
		        //summaryBuilder 에 InboxStyle 을 setStyle 로 지정
		        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
		        style.setBigContentTitle( fttbar );
		        // The newest alert is added first, then the older lines, so the inbox lists the
		        // newest on top and grows with each push.
		        style.addLine( alert );
		        
		        if( BeforeString != null )
		            for (CharSequence temp : BeforeString)
		                style.addLine(temp);
		        
		        summaryBuilder.setStyle(style);
		        
		        // Posting under the same id replaces the previous summary instead of adding a new
		        // one.
		        notificationManager.notify( GROUP_SUMMARY_NOTI_ID, summaryBuilder.build() );
			   
		        Log.debug("NotiGroup End ");
	        }
        }
        catch( Exception e )
        {
        	Log.debug( "notify exception :: "+e.getMessage() );
        }
        
        //dpi=mdpi&lang=ko&alert=알림내용&sound=Default&fttbar=header&fttimagesrc=http://203.0.113.10/testimages/sample.jpg&fttstyle=style1
        Log.debug("sendNotification Called: " + alert + "\n" + fttbar + "\n" + fttimagesrc + "\n" + fttstyle  + "\n" + sound);
    }
}
