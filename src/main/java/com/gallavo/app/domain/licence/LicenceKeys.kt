/*
 * Maps numeric key ids to public keys for licence checks. `bundled` turns the embedded key strings
 * into keys through `SignedFileVerifier.publicKey`, and `get` looks one up by the id a caller
 * gives.
 */
package com.gallavo.app.domain.licence

import com.gallavo.app.domain.modules.SignedFileVerifier
import java.security.PublicKey

/**
 * The registry of public keys the app trusts to verify a licence file.
 *
 * Two keys are baked in: a production key (`kid` 1) and a test key (`kid` 99).
 * Adding a third key is one new entry here.
 */
class LicenceKeys(private val keys: Map<Int, PublicKey>) {
    /**
     * Any id not in the map returns null rather than throwing, for example 99 when the registry
     * was built with `testKey` false.
     */
    operator fun get(kid: Int): PublicKey? = keys[kid]

    companion object {
        const val PRODUCTION_KID = 1
        const val TEST_KID = 99

        /** Production key. */
        const val PRODUCTION_KEY =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE4/CyetHScsVr9y8nSDQmRlEABBY6UC+xFquzQF5" +
                "/LjHkBktiwHSATTGNt2kylFbOOA3zORoaIpUbjaKt4n4W2g=="

        /** Test key. */
        const val TEST_KEY =
            "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEU3UOPbtGrRd1YvLV/6JoOqiQs+XvkZFvWrVmVcJ53S" +
                "tsyQAEy8Q/roJhlAnRdAiN52gji+egwoPX4U2Zl/BwBw=="

        /**
         * The full bundled registry. The production key is always present; the test key
         * is added only when [testKey] is true.
         */
        fun bundled(testKey: Boolean): LicenceKeys {
            val registry = buildMap {
                put(PRODUCTION_KID, SignedFileVerifier.publicKey(PRODUCTION_KEY))
                // Each string is converted when `bundled` runs, so the test key string is
                // converted only when `testKey` is true.
                if (testKey) put(TEST_KID, SignedFileVerifier.publicKey(TEST_KEY))
            }
            return LicenceKeys(registry)
        }
    }
}
