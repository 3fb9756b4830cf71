/*
 * The fields a licence code carries, as LicenceCodec packs them: key id, licence type, whether the
 * licence is final (verified for good), the licence id and device fingerprint (16 hex digits
 * each) and four times in epoch seconds: issue, end of the refund window, the verify-by deadline
 * and, for renewing licences, the date it is good until.
 */
package com.gallavo.app.domain.licence

data class LicenceToken(
    val kid: Int,
    val type: LicenceType,
    val final: Boolean,
    val lid: String,
    val fp: String,
    val issued: Long,
    val windowEnd: Long,
    val verifyBy: Long,
    val validUntil: Long,
)
