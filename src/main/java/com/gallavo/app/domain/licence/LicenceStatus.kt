/*
 * What the app knows about its licence: none at all, a held licence at some stage, or a code that
 * failed its checks here (with the reason to show). Only a Held licence in a stage that unlocks
 * gives its plan; everything else runs as Free.
 */
package com.gallavo.app.domain.licence

sealed class LicenceStatus {
    abstract val plan: Plan

    data object None : LicenceStatus() {
        override val plan: Plan get() = Plan.FREE
    }

    data class Held(val token: LicenceToken, val stage: Stage) : LicenceStatus() {
        override val plan: Plan get() = if (stage.unlocks) token.type.plan else Plan.FREE
    }

    data class Invalid(val reason: String) : LicenceStatus() {
        override val plan: Plan get() = Plan.FREE
    }
}
