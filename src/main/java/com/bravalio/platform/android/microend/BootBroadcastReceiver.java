/*
 * Rebuilds local-notification alarms after the device restarts, since alarms set through
 * AlarmManager do not outlive a reboot. On the boot broadcast it reads each saved slot from the
 * "local_notice" preferences and schedules a broadcast to PushBroadcastReceiver at the slot's
 * stored time, carrying the texts and sound name that receiver shows.
 */
package com.bravalio.platform.android.microend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
        	resetPush(context);
        }
    }

    /**
     * Walks slots 0 to noticeCount (the last stored index) of the "local_notice" preferences and
     * schedules one alarm per slot that holds a non-zero timestamp.
     */
    private void resetPush(Context context){
        SharedPreferences pref = context.getSharedPreferences("local_notice", Context.MODE_PRIVATE);
        int noticeCount = pref.getInt("noticeCount", 0);
        String contentTitle = "";
        String contentText = "";
        String subText = "";
        String ticker = "";
        String soundName = "";
        long timestamp = 0;

        for(int index=0; index<=noticeCount; index++){
            // The timestamp and the texts are read per slot, under their keys plus the index.
            timestamp = pref.getLong("tiemstamp_" + index, 0);
            contentTitle = pref.getString("contentTitle" + index, "");
            contentText = pref.getString("contentText" + index, "");
            subText = pref.getString("subText" + index, "");
            ticker = pref.getString("ticker" + index, "");
            soundName = pref.getString("soundName" + index, "");

            // A slot is scheduled only when it has both a non-zero timestamp and non-empty
            // contentText, so a slot with a time but no text is skipped.
            if (timestamp != 0 && !contentText.equals("")) {
                Intent intent = new Intent(context, PushBroadcastReceiver.class);
                intent.putExtra("noticeId", index);
                intent.putExtra("contentTitle", contentTitle);
                intent.putExtra("contentText", contentText);
                intent.putExtra("subText", subText);
                intent.putExtra("ticker", ticker);
                intent.putExtra("soundName", soundName);

                // The slot index is the request code, so each slot gets its own PendingIntent and
                // FLAG_UPDATE_CURRENT refreshes that slot's extras rather than another slot's.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // An alarm set for an equal PendingIntent replaces the earlier one, and a
                // timestamp already past fires at once; the time is wall-clock milliseconds and
                // may wake the device.
                alarm.set(AlarmManager.RTC_WAKEUP, timestamp, pendingIntent);
            }
        }
    }
}
