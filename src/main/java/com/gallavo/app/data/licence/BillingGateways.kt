/*
 * Builds the billing gateway: always a new NoBillingGateway, ignoring the given context.
 */
package com.gallavo.app.data.licence

import android.content.Context

/**
 * Returns the billing gateway to use; here always a no-op gateway.
 */
object BillingGateways {
    fun create(context: Context): BillingGateway = NoBillingGateway()
}
