/*
 * Suspending preferences transform that removes every stored key from the given
 * MutablePreferences.
 */
package com.gallavo.app.data.barcode

import androidx.datastore.preferences.core.MutablePreferences

internal class ScanStoreClearAction : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(it: MutablePreferences) {
        it.clear()
    }
}
