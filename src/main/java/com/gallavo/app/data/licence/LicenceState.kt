/*
 * The licence as Account & Licence shows it. status is what the stored code is on this phone now
 * (LicenceRules.check); plan is published only once the stored licence has been read and checked
 * (planVisible), and is status.plan then, so Free until a held licence unlocks. key is the typed
 * licence key when there is one, source how the licence came, releaseAt (epoch ms) when a
 * transfer out ends its use here, transfersUsed this year's transfers, and notice a message that
 * stays until dismissed. LicenceResult is the outcome of one licence action, LicenceMeta the
 * small record beside the licence (the notice and when it was dismissed).
 */
package com.gallavo.app.data.licence

import com.gallavo.app.domain.licence.LicenceStatus
import com.gallavo.app.domain.licence.Plan
import kotlinx.serialization.Serializable

data class LicenceState(
    val status: LicenceStatus = LicenceStatus.None,
    val plan: Plan? = null,
    val planVisible: Boolean = false,
    val key: String? = null,
    val source: LicenceSource = LicenceSource.NONE,
    val releaseAt: Long? = null,
    val transfersUsed: Int = 0,
    val notice: String? = null,
)

enum class LicenceSource { NONE, KEY, CODE, PLAY }

sealed interface LicenceResult {
    /** A licence was taken on this phone, giving [plan]. */
    data class Activated(val plan: Plan) : LicenceResult
    /** The licence of [key] is in use on another phone; moveHere(key) moves it. */
    data class InUseElsewhere(val key: String, val transfersUsed: Int) : LicenceResult
    /** This phone stops using the licence at [releaseAt] (epoch ms). */
    data class TransferStarted(val releaseAt: Long) : LicenceResult
    /** A check or restore went through; [message] says what it found. */
    data class Checked(val message: String) : LicenceResult
    data class Problem(val message: String) : LicenceResult
}

@Serializable
data class LicenceMeta(
    val notice: String? = null,
    val noticeAt: Long = 0,
    val noticeDismissedAt: Long? = null,
)
