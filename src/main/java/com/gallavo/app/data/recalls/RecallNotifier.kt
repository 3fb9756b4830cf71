/*
 * Posts one "Recall alert" notification naming the items a recall check newly matched, on its own
 * channel, and only when AlertNotifier.canPost allows it. A tap opens the app on its recalls.
 */
package com.gallavo.app.data.recalls

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.gallavo.app.R
import com.gallavo.app.data.alerts.AlertNotifier

object RecallNotifier {
    private const val CHANNEL = "recalls"
    /** Each post replaces the one before it. */
    private const val ID = 4400

    @SuppressLint("MissingPermission")
    fun post(context: Context, names: List<String>) {
        if (names.isEmpty() || !AlertNotifier.canPost(context)) return
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, "Recall alerts", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Items of yours that an official recall notice may cover" },
        )
        val text = if (names.size == 1) "${names[0]} may be recalled. Tap to see the notice."
        else "${names.size} items may be recalled: ${names.joinToString(", ")}. Tap to see the notices."
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(0xFFD4943A.toInt())
            .setContentTitle("Recall alert")
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setContentIntent(AlertNotifier.open(context, "Recalls", ID))
            .build()
        NotificationManagerCompat.from(context).notify(ID, notification)
    }
}
