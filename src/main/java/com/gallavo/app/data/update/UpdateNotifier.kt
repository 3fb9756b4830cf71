/*
 * Builds and posts the update-available notification for a LatestVersion, and only when
 * AlertNotifier.canPost allows it. Each call registers the updates channel first. It then builds a
 * notification whose tap opens the version's URL, passed through UpdateFeed.safeUrl, via
 * ACTION_VIEW, and posts it under one fixed ID.
 */
package com.gallavo.app.data.update

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.gallavo.app.R
import com.gallavo.app.data.alerts.AlertNotifier

/** Posts a single "update available" notification. A silent no-op if notifications
 *  aren't permitted. */
object UpdateNotifier {
    private const val CHANNEL = "updates"
    /**
     * Used as both the notification ID and the PendingIntent request code, so each post replaces
     * the one before it instead of adding another.
     */
    private const val ID = 4300

    @SuppressLint("MissingPermission")
    fun post(context: Context, latest: LatestVersion) {
        if (!AlertNotifier.canPost(context)) return

        // Re-creating an existing channel leaves its importance unchanged, so doing this on every
        // post is harmless. On API 26+ the channel must exist before notify.
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel(CHANNEL, "App updates", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "A new version of Gallavo is on downloads.example" }
        )

        // FLAG_UPDATE_CURRENT makes the reused request code carry the newest URL. FLAG_IMMUTABLE
        // is required for PendingIntents on API 31+.
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(0xFFD4943A.toInt())
            .setContentTitle("Update available")
            .setContentText("Gallavo ${latest.versionName} is available. Tap to download it from " +
                "downloads.example.")
            .setStyle(NotificationCompat.BigTextStyle().bigText(
                "Gallavo ${latest.versionName} is available. Tap to download it from downloads.example."
            ))
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, ID,
                    Intent(Intent.ACTION_VIEW, Uri.parse(UpdateFeed.safeUrl(latest.url)))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .build()

        NotificationManagerCompat.from(context).notify(ID, notification)
    }
}
