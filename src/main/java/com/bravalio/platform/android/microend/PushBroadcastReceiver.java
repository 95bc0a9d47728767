/*
 * Shows one local notification when an alarm scheduled by BootBroadcastReceiver fires. It reads
 * the slot index, texts and sound name from the broadcast extras, turns the sound name into a raw
 * resource URI, sets up channel "1" on Android 8.0 and later, fills a Notification.Builder with
 * each non-empty text, and finds small and large icons by resource name. The result is posted
 * under the slot index, so a later alarm for the same slot replaces it; tapping it opens
 * MainActivity.
 */
package com.bravalio.platform.android.microend;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class PushBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // With no noticeId extra the id falls back to 0, which is also slot 0's id.
        int noticeId = intent.getIntExtra("noticeId", 0);
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");
        String subText = intent.getStringExtra("subText");
        String ticker = intent.getStringExtra("ticker");
        String soundName = intent.getStringExtra("soundName");
        
        /** 获取声音 */
        Uri sound = null;
        if (!TextUtils.isEmpty(soundName)) {
        		// getIdentifier returns 0 when no raw resource has that name, which the check
        		// below turns into no custom sound.
        		int rawId = context.getResources().getIdentifier(soundName, "raw", Constant.packageName);
        		if (rawId > 0) {
            sound = Uri.parse("android.resource://" + Constant.packageName + "/" + rawId);
            }
        }

        /** 点击意图 */
        Intent clickIntent = new Intent(context, MainActivity.class);
        // Request code 0 and an intent without extras mean every notification from here shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Settings such as sound and importance take effect only when channel "1" is first
			// created; calling this again with the same id leaves them as they were, so the first
			// sound used stays.
			NotificationChannel mChannel = new NotificationChannel("1", "channel1", NotificationManager.IMPORTANCE_HIGH);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.GREEN);
			mChannel.setShowBadge(true);
			mChannel.setBypassDnd(true);
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			if (sound != null) {
				mChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			manager.createNotificationChannel(mChannel);
			
			builder = new Notification.Builder(context, "1");
        } else {
        		builder = new Notification.Builder(context);
        }
        
        if (!TextUtils.isEmpty(contentTitle)) {
        		builder.setContentTitle(contentTitle);
        }

        if (!TextUtils.isEmpty(contentText)) {
        		builder.setContentText(contentText);
        }
        
        if (!TextUtils.isEmpty(subText)) {
        		builder.setSubText(subText);
        }
        
        if (!TextUtils.isEmpty(ticker)) {
        		builder.setTicker(ticker);
        }
        
        if (sound != null) {
    			builder.setSound(sound);
        }
        
        // 1. ic_stat_name
        // 2. ic_stat_name
        // 3. platform
        // 4. platform
        try {
	        int iconId = 0;
	        if (iconId == 0) {
	        		iconId = context.getResources().getIdentifier("ic_stat_name", "drawable", Constant.packageName);
	        }
	        if (iconId == 0) {
		        iconId = context.getResources().getIdentifier("ic_stat_name", "mipmap", Constant.packageName);
	        }
	        if (iconId == 0) {
	        		 iconId = context.getResources().getIdentifier("platform", "drawable", Constant.packageName);
	        }
	        if (iconId == 0) {
	        		iconId = context.getResources().getIdentifier("platform", "mipmap", Constant.packageName);
	        }
        		// The lookup keeps the first name and type that exist; if none does, iconId is
        		// still 0 when passed in.
        		builder.setSmallIcon(iconId);
        } catch (Exception ex) {
        		ex.printStackTrace();
        }
        
        try {
        		Bitmap btm = null;
        		
        		if (btm == null) {
        			// A name that does not resolve yields a null bitmap, so the mipmap lookup
        			// below gets its turn.
        			btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "drawable", Constant.packageName));
        		}
        		if (btm == null) {
            btm = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "mipmap", Constant.packageName));
        		}
        		builder.setLargeIcon(btm);
        } catch (Exception ex) {
        		ex.printStackTrace();
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        		builder.setAutoCancel(true).setContentIntent(pendingIntent).setChannelId("1");
        } else {
        		// Before Android 8.0 there is no channel, so priority and DEFAULT_ALL set the
        		// alert level here instead.
        		builder.setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_ALL);
        }
        // 发送通知
        manager.notify(noticeId, builder.build());
    }
}
