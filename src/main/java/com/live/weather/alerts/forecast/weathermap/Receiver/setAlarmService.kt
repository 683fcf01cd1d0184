/*
 * Schedules a repeating, inexact wake-up broadcast to AlarmReceiver each time the service handles
 * an intent, with the first trigger about two minutes ahead. The earlier matching alarm is
 * cancelled first, so repeated starts replace the schedule instead of stacking it.
 */
package com.live.weather.alerts.forecast.weathermap.Receiver

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import java.util.Calendar

class setAlarmService : IntentService(TAG)
{
    companion object
    {
        private var TAG="AlarmService"
    }

    override fun onHandleIntent(intent: Intent?) {

        setAlarm(this@setAlarmService)
    }

    /***
     * here setting the alarm accordig to our required time, at which time our broadcast will
     * be fired
     */
    private fun setAlarm(context:Context) {

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.add(Calendar.MINUTE, 2)

        try {
            val alarmIntent = Intent(context, AlarmReceiver::class.java)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The fixed request code 929 plus this intent identify the alarm, which lets the
            // cancel below match an earlier registration.
            val pendingIntent = PendingIntent.getBroadcast(context, 929, alarmIntent, 0)
            alarmManager.cancel(pendingIntent)
            alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                60000,
                pendingIntent
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
