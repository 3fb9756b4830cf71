/*
 * Declares the suspending licence-service calls, each answered with a ServerReply; only resetTest
 * has a default body, so implementers must supply every other member.
 */
package com.gallavo.app.data.licence

/** Talks to the licence service, turning the replies into a [ServerReply]. */
interface LicenceClient {
    /**
     * Activate and move are keyed by the licence key, the rest by lid; every call also takes fp.
     */
    suspend fun activate(key: String, fp: String): ServerReply
    suspend fun moveHere(key: String, fp: String): ServerReply
    suspend fun verify(lid: String, fp: String): ServerReply

    /** Entitlement check at the server. */
    suspend fun check(lid: String, fp: String): ServerReply

    /** Releases this device from the server's list. */
    suspend fun release(lid: String, fp: String): ServerReply

    /** Sends a Play purchase to the server. */
    suspend fun playPurchase(product: String, purchaseToken: String, fp: String): ServerReply

    /** A short note for test mode, or null. */
    val testNote: String?

    /** Resets a test licence; does nothing by default. */
    suspend fun resetTest() {}
}
