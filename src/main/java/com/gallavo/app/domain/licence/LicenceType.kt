/*
 * The kinds of licence a code can carry. code is the byte stored in the code's body, and plan is
 * the plan a held licence of this kind unlocks. of maps a body byte back, null for a byte no kind
 * uses, which makes LicenceCodec.parse refuse the code.
 */
package com.gallavo.app.domain.licence

enum class LicenceType(val code: Int, val plan: Plan) {
    PRO_LIFETIME(1, Plan.PRO),
    PAYOFF(2, Plan.PRO),
    SUBSCRIPTION(3, Plan.SUB),
    FAMILY(4, Plan.SUB),
    ORG(5, Plan.ORG);

    /** Renewing licences run on validUntil; the others are one-time purchases. */
    val renews: Boolean get() = plan == Plan.SUB || plan == Plan.ORG

    companion object {
        fun of(b: Byte): LicenceType? = entries.firstOrNull { it.code == b.toInt() }
    }
}
