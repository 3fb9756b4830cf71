/*
 * Lets a settings screen post one sample of each notification style on demand. A caller passes a
 * Kind and the user's items, and post checks that items exist where the kind needs them. It builds
 * DueAlert values through alert and hands them to AlertNotifier, RecallNotifier or UpdateNotifier,
 * with the daily digest forced off or on. Samples reuse the first item or cycle through the list
 * with pick, so even a one-item list fills every sample. Dedupe keys come from the alert kind,
 * item id and day offset, so posting the same sample twice gives the same key.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.recalls.RecallNotifier
import com.gallavo.app.data.update.LatestVersion
import com.gallavo.app.data.update.UpdateNotifier
import com.gallavo.app.domain.model.AlertKind
import com.gallavo.app.domain.model.AlertSettings
import com.gallavo.app.domain.model.DueAlert
import java.time.LocalDate

/**
 * Posts one sample notification per type, so each alert style can be seen without waiting for real
 * data to trigger it. Every alert it posts has a "sim-" dedupe key.
 */
object NotifySim {

    /**
     * A sample notification type with its icon, label and detail text. [needsItems] tells whether the
     * sample is built from the given items.
     */
    enum class Kind(val icon: String, val label: String, val detail: String, val needsItems: Boolean = true) {
        /**
         * needsItems defaults to true, so every kind except Update is refused when the item list
         * is empty.
         */
        ExpirySoon("⏳", "Expiring soon", "One item expiring within days"),
        ExpiresToday("📅", "Expires today", "One item expiring today"),
        Expired("⌛", "Expired", "One item past its date, with a likely-safe date"),
        ExpiryGroup("🗂️", "Several expiring", "Three alerts grouped under a summary"),
        RotationSoon("🔄", "Rotation coming up", "One item due for rotation within days"),
        RotationDue("🔁", "Rotation due", "One item to rotate now"),
        BelowMin("📉", "Below minimum", "Low stock (Pro)"),
        OutOfStock("🚫", "Out of stock", "None left (Pro)"),
        LowStockGroup("📦", "Several low on stock", "Grouped low-stock alerts"),
        DigestOne("📰", "Daily digest: one item", "The digest when one thing is due"),
        DigestMany("🗞️", "Daily digest: several", "Expiring, rotation and low stock in one summary"),
        RecallOne("⚠️", "Recall alert", "One item may be recalled"),
        RecallMany("🚨", "Recall alert: several", "Several items may be recalled"),
        Update("⬆️", "Update available", "A newer Gallavo version", needsItems = false),
    }

    /**
     * Posts one sample of [kind], built from [items]. Returns false when the kind needs items and
     * there aren't any.
     */
    fun post(
        context: Context,
        kind: Kind,
        items: List<ItemEntity>,
        settings: AlertSettings = AlertSettings(),
    ): Boolean {
        // Every kind that reads items needs them, so this guard is what keeps the milk!! and
        // items[0] uses below from failing. It also means pick never takes a modulo by a zero
        // size.
        if (kind.needsItems && items.isEmpty()) return false
        // The item used by the single-alert samples.
        val milk = items.firstOrNull()
        // Single alerts are posted with the digest turned off.
        val plain = settings.copy(dailyDigest = false)
        // The digest samples are posted with the digest turned on.
        val digestOn = settings.copy(dailyDigest = true)

        when (kind) {
            // days sets both the date and daysLeft, so 5 gives a date five days ahead, 0
            // gives today and a negative value gives a past date.
            Kind.ExpirySoon -> AlertNotifier.post(context, listOf(alert(AlertKind.Expiry, milk!!, days = 5)), plain)
            Kind.ExpiresToday -> AlertNotifier.post(context, listOf(alert(AlertKind.Expiry, milk!!, days = 0)), plain)
            // With days -3 and safeFor 60, toleranceUntil is today minus 3 plus 60, which is 57 days
            // from today.
            Kind.Expired -> AlertNotifier.post(context, listOf(alert(AlertKind.Expiry, milk!!, days = -3, safeFor = 60)), plain)
            // The offset grows by nine per slot, giving 2, 11 and 20 days. With only two items,
            // pick yields the first, the second and then the first item again.
            Kind.ExpiryGroup -> AlertNotifier.post(
                context,
                items.pick(3).mapIndexed { i, item -> alert(AlertKind.Expiry, item, days = 2L + i * 9) },
                plain,
            )
            Kind.RotationSoon -> AlertNotifier.post(context, listOf(alert(AlertKind.Rotation, milk!!, days = 4)), plain)
            Kind.RotationDue -> AlertNotifier.post(context, listOf(alert(AlertKind.Rotation, milk!!, days = 0)), plain)
            // Both single low-stock samples override the item's own quantity, 1.0 here and 0.0 for
            // out of stock, with a day offset of zero.
            Kind.BelowMin -> AlertNotifier.post(context, listOf(alert(AlertKind.LowStock, milk!!, days = 0, quantity = 1.0)), plain)
            Kind.OutOfStock -> AlertNotifier.post(context, listOf(alert(AlertKind.LowStock, milk!!, days = 0, quantity = 0.0)), plain)
            // The quantity follows the slot index, so the three alerts carry 0.0, 1.0 and 2.0.
            Kind.LowStockGroup -> AlertNotifier.post(
                context,
                items.pick(3).mapIndexed { i, item -> alert(AlertKind.LowStock, item, days = 0, quantity = i.toDouble()) },
                plain,
            )
            // This is built like a single expiry alert, but it is posted with dailyDigest set to
            // true.
            Kind.DigestOne -> AlertNotifier.post(context, listOf(alert(AlertKind.Expiry, milk!!, days = 6)), digestOn)
            Kind.DigestMany -> {
                // Five slots are taken, one for each alert below, so a list of only two items
                // still fills all five indices.
                val three = items.pick(5)
                AlertNotifier.post(
                    context,
                    listOf(
                        alert(AlertKind.Expiry, three[0], days = 1),
                        alert(AlertKind.Expiry, three[1], days = 12),
                        alert(AlertKind.Rotation, three[2], days = 0),
                        alert(AlertKind.LowStock, three[3], days = 0, quantity = 0.0),
                        alert(AlertKind.LowStock, three[4], days = 0, quantity = 2.0),
                    ),
                    digestOn,
                )
            }
            // Recall samples pass only item names, and items[0] is the same item as milk.
            Kind.RecallOne -> RecallNotifier.post(context, listOf(items[0].name))
            Kind.RecallMany -> RecallNotifier.post(context, items.pick(3).map { it.name })
            // This sample is built from a fixed LatestVersion rather than from items, which is why
            // Update alone skips the empty-list check.
            Kind.Update -> UpdateNotifier.post(context, LatestVersion(versionCode = 9999, versionName = "9.9.9"))
        }
        // Returns true once a branch has run, whatever the notifier then does with the sample.
        return true
    }

    /** Takes [count] items, cycling through the list again when it has fewer. */
    private fun List<ItemEntity>.pick(count: Int): List<ItemEntity> {
        // The slot modulo size wraps the index, so a count of 5 on three items reads indices 0, 1,
        // 2, 0, 1.
        return List(count) { slot -> this[slot % size] }
    }

    // Builds a sample alert [days] from today; [safeFor] counts from that date.
    private fun alert(kind: AlertKind, item: ItemEntity, days: Long, quantity: Double = item.quantity, safeFor: Long? = null): DueAlert =
        DueAlert(
            kind = kind,
            itemIds = listOf(item.id),
            name = item.name,
            quantity = quantity,
            date = LocalDate.now().toEpochDay() + days,
            daysLeft = days,
            toleranceUntil = safeFor?.let { LocalDate.now().toEpochDay() + days + it },
            key = "sim-${kind.name}-${item.id}-$days",
        )
}
