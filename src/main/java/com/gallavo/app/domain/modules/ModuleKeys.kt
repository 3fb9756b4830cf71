/*
 * The registry of public keys a module file may be signed with, by key id. The bundled registry
 * holds the product key (id 1) and, only when asked for, the test key (id 99); an unknown id gives
 * null, so a file signed with any other key is refused.
 */
package com.gallavo.app.domain.modules

import com.gallavo.app.domain.licence.LicenceKeys
import java.security.PublicKey

class ModuleKeys(private val keys: Map<Int, PublicKey>) {
    operator fun get(kid: Int): PublicKey? = keys[kid]

    companion object {
        fun bundled(testKey: Boolean): ModuleKeys = ModuleKeys(buildMap {
            put(LicenceKeys.PRODUCTION_KID, SignedFileVerifier.publicKey(LicenceKeys.PRODUCTION_KEY))
            if (testKey) put(LicenceKeys.TEST_KID, SignedFileVerifier.publicKey(LicenceKeys.TEST_KEY))
        })
    }
}
