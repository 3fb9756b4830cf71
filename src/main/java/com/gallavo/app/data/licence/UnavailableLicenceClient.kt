/*
 * Implements every LicenceClient call by returning one Unreachable reply, so callers always take
 * their unreachable-service path; resetTest keeps the interface's empty default and testNote is
 * null.
 */
package com.gallavo.app.data.licence

/** Reports the licence service as unavailable for every request. */
class UnavailableLicenceClient : LicenceClient {

    /**
     * Built once per instance and shared by all six calls.
     */
    private val unavailableReply =
        ServerReply.Unreachable("The licence service isn't available yet. Please try again after the next update.")

    override suspend fun activate(key: String, fp: String) = unavailableReply
    override suspend fun moveHere(lid: String, fp: String) = unavailableReply
    override suspend fun verify(lid: String, fp: String) = unavailableReply
    override suspend fun check(lid: String, fp: String) = unavailableReply
    override suspend fun release(lid: String, fp: String) = unavailableReply
    override suspend fun playPurchase(product: String, purchaseToken: String, fp: String) = unavailableReply

    override val testNote: String? = null
}
