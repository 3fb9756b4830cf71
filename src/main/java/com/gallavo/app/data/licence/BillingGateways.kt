/*
 * Builds the billing gateway: always a new NoBillingGateway, ignoring the given context. The
 * gateway is what Account & Licence's Google Play rows call: offered decides whether the Play
 * purchase row shows, buy runs a purchase and owned lists the purchases a restore re-checks.
 * This version has no Play billing (BuildConfig.PLAY_BILLING is false), so nothing is offered
 * and nothing is ever bought.
 */
package com.gallavo.app.data.licence

import android.app.Activity
import android.content.Context

/** Google Play billing as the licence repository uses it. */
interface BillingGateway {
    /** Whether Play purchases are offered in this build. */
    val offered: Boolean

    /** Runs the purchase of [PRODUCT] from [activity]; its purchase token, or null when nothing was bought. */
    suspend fun buy(activity: Activity): String?

    /** Purchase tokens of [PRODUCT] already bought on this account. */
    suspend fun owned(): List<String>

    companion object {
        /** The Play product of the Pro licence. */
        const val PRODUCT = "gallavo_pro"
    }
}

/** The gateway of a build without Play billing: offers nothing and owns nothing (unpaid). */
class NoBillingGateway : BillingGateway {
    override val offered: Boolean = false
    override suspend fun buy(activity: Activity): String? = null
    override suspend fun owned(): List<String> = emptyList()
}

/**
 * Returns the billing gateway to use; here always a no-op gateway.
 */
object BillingGateways {
    fun create(context: Context): BillingGateway = NoBillingGateway()
}
