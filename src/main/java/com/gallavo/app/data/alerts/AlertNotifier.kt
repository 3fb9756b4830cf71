/*
 * Posts the expiry, rotation and low-stock alerts that AlertPlanner decides, worded by AlertText:
 * one notification per alert, grouped per kind under a summary when a kind has several, or one
 * daily digest when the user chose it. Each kind has its own channel, made at start by
 * createChannels; a kind whose sound is off posts silently. Nothing is posted without the
 * notification permission (canPost). A tap opens the app, stamped with IntentToken, naming in
 * EXTRA_OPEN what to show.
 */
package com.gallavo.app.data.alerts

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.gallavo.app.R
import com.gallavo.app.data.security.IntentToken
import com.gallavo.app.domain.model.AlertKind
import com.gallavo.app.domain.model.AlertSettings
import com.gallavo.app.domain.model.AlertText
import com.gallavo.app.domain.model.DueAlert

object AlertNotifier {
    /** The extra of a notification's tap: an [AlertKind]'s name, or "Recalls". */
    const val EXTRA_OPEN = "pv_open"

    private const val DIGEST = "digest"
    /** Alerts are told apart by their key (the tag) under one id per kind; summaries and the digest have their own. */
    private const val ALERT_ID = 4000
    private const val SUMMARY_ID = 4100
    private const val DIGEST_ID = 4200

    private fun channel(kind: AlertKind) = kind.name.lowercase()

    fun createChannels(context: Context) {
        val channels = listOf(
            NotificationChannel(channel(AlertKind.Expiry), "Expiry alerts", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Items expiring soon or already expired" },
            NotificationChannel(channel(AlertKind.Rotation), "Rotation alerts", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Items due for rotation" },
            NotificationChannel(channel(AlertKind.LowStock), "Low stock alerts", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Items out of stock or below their minimum" },
            NotificationChannel(DIGEST, "Daily digest", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "One summary of everything due" },
        )
        context.getSystemService(NotificationManager::class.java)!!.createNotificationChannels(channels)
    }

    /** Notifications are on for the app and, from API 33, the permission is granted. */
    fun canPost(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < 33 ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED)

    @SuppressLint("MissingPermission")
    fun post(context: Context, alerts: List<DueAlert>, settings: AlertSettings) {
        if (alerts.isEmpty() || !canPost(context)) return
        val manager = NotificationManagerCompat.from(context)
        if (settings.dailyDigest) {
            val lines = NotificationCompat.InboxStyle()
            alerts.forEach { lines.addLine(AlertText.line(it)) }
            manager.notify(
                DIGEST_ID,
                builder(context, DIGEST, alerts.first().kind, alerts.any { sound(settings, it.kind) })
                    .setContentTitle(AlertText.digestTitle(alerts))
                    .setContentText(AlertText.line(alerts.first()))
                    .setStyle(lines)
                    .build(),
            )
            return
        }
        alerts.groupBy { it.kind }.forEach { (kind, group) ->
            val sound = sound(settings, kind)
            group.forEach { a ->
                val body = AlertText.body(a)
                manager.notify(
                    a.key, ALERT_ID + kind.ordinal,
                    builder(context, channel(kind), kind, sound)
                        .setContentTitle(AlertText.title(a))
                        .setContentText(body)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                        .setGroup(kind.name)
                        .build(),
                )
            }
            if (group.size > 1) {
                val summary = AlertText.groupSummary(kind, group.size, window(settings, kind))
                val lines = NotificationCompat.InboxStyle().setSummaryText(summary)
                group.forEach { lines.addLine(AlertText.line(it)) }
                manager.notify(
                    SUMMARY_ID + kind.ordinal,
                    builder(context, channel(kind), kind, sound)
                        .setContentTitle(summary)
                        .setStyle(lines)
                        .setGroup(kind.name)
                        .setGroupSummary(true)
                        .build(),
                )
            }
        }
    }

    private fun sound(s: AlertSettings, kind: AlertKind) = when (kind) {
        AlertKind.Expiry -> s.expirySound
        AlertKind.Rotation -> s.rotationSound
        AlertKind.LowStock -> s.lowStockSound
    }

    private fun window(s: AlertSettings, kind: AlertKind) = when (kind) {
        AlertKind.Expiry -> s.expiryWindow
        AlertKind.Rotation -> s.rotationWindow
        AlertKind.LowStock -> s.lowStockWindow
    }

    private fun builder(context: Context, channel: String, kind: AlertKind, sound: Boolean) =
        NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(0xFFD4943A.toInt())
            .setSilent(!sound)
            .setAutoCancel(true)
            .setContentIntent(open(context, kind.name, ALERT_ID + kind.ordinal))

    /** Opens the app on what [what] names; null when the app has no launcher activity. */
    internal fun open(context: Context, what: String, request: Int): PendingIntent? {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        intent.putExtra(EXTRA_OPEN, what).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return PendingIntent.getActivity(
            context, request, IntentToken.stamp(context, intent),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
