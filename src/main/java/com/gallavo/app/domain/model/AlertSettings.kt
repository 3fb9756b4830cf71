/*
 * The notification settings: which alert kinds are on, each kind's window in days, sounds, the
 * daily digest and the in-app toasts. windowLabel words a window as the pickers show it ("7
 * days"), and the window lists are the choices each picker offers.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AlertSettings(
    val expiryOn: Boolean = true,
    val expiryWindow: Int = 30,
    val expirySound: Boolean = true,
    val rotationOn: Boolean = true,
    val rotationWindow: Int = 14,
    val rotationSound: Boolean = true,
    val lowStockOn: Boolean = true,
    val lowStockWindow: Int = 7,
    val lowStockSound: Boolean = true,
    val otherOn: Boolean = true,
    val otherWindow: Int = 7,
    val otherSound: Boolean = true,
    val dailyDigest: Boolean = false,
    val goalToasts: Boolean = true,
    val achievementToasts: Boolean = true,
    val moduleUpdateBadge: Boolean = true,
) {
    companion object {
        /** Expiry and rotation windows. */
        val WINDOWS = listOf(1, 3, 7, 14, 30, 60, 90)
        /** How long before a still-low item is announced again. */
        val LOW_STOCK_WINDOWS = listOf(1, 3, 7, 14, 30)
        /** Windows for other due tasks, such as inspections. */
        val OTHER_WINDOWS = listOf(1, 3, 7, 14, 30)

        fun windowLabel(days: Int): String = "$days day${if (days == 1) "" else "s"}"
    }
}

/** The kinds of stock alert. */
enum class AlertKind { LowStock, Expiry, Rotation }

/**
 * One alert: every item of one name sharing one date (or one low-stock row), their summed
 * quantity, the date, days left (negative when past), the tolerance date for expiry and the key
 * that dedupes announcements.
 */
data class DueAlert(
    val kind: AlertKind,
    val itemIds: List<String>,
    val name: String,
    val quantity: Double,
    val date: Long,
    val daysLeft: Long,
    val toleranceUntil: Long?,
    val key: String,
)
