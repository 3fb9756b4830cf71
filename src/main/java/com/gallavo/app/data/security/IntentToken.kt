/*
 * Stamps intents with a per-install token and accepts an intent only when its extra matches; both
 * paths go through get, which loads or creates the token once and caches it.
 */
package com.gallavo.app.data.security

import android.content.Context
import android.content.Intent

object IntentToken {
    const val EXTRA = "pv_token"
    @Volatile private var cached: String? = null
    // Random per-install token, created once and kept in shared preferences.
    fun get(context: Context): String {
        cached?.let { return it }
        synchronized(this) {
            // Rechecked inside the lock so two first callers don't each generate and store a
            // different token.
            cached?.let { return it }
            val sp = context.applicationContext
                .getSharedPreferences("intent_token", Context.MODE_PRIVATE)
            val t = sp.getString("t", null) ?: run {
                val b = ByteArray(16); java.security.SecureRandom().nextBytes(b)
                b.joinToString("") { "%02x".format(it) }.also { sp.edit().putString("t", it).apply() }
            }
            cached = t
            return t
        }
    }
    fun stamp(context: Context, i: Intent): Intent = i.putExtra(EXTRA, get(context))
    fun valid(context: Context, i: Intent): Boolean {
        val sent = i.getStringExtra(EXTRA) ?: return false
        // Compared with MessageDigest.isEqual rather than ==; a missing extra has already returned
        // false.
        return java.security.MessageDigest.isEqual(sent.toByteArray(), get(context).toByteArray())
    }
}
