/*
 * Where a held licence stands. A one-time licence is in its REFUND window until windowEnd, then
 * must be verified (VERIFY) by verifyBy; once verified it is final (VERIFIED), and a missed
 * deadline pauses it (MISSED). A renewing licence is ACTIVE until validUntil and LAPSED after.
 * MISSED and LAPSED run the app as Free. title and colour head the status card.
 */
package com.gallavo.app.domain.licence

enum class Stage(val title: String, val colour: Long, val unlocks: Boolean) {
    REFUND("Refund period", 0xFF5BA3D0, true),
    VERIFY("Verification needed", 0xFFDC9C40, true),
    VERIFIED("Pro unlocked", 0xFF6DB87A, true),
    MISSED("Verification missed", 0xFFE2727E, false),
    ACTIVE("Subscription active", 0xFF6DB87A, true),
    LAPSED("Renewal not confirmed", 0xFFE2727E, false),
}
