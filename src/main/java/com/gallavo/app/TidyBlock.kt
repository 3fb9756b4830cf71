/*
 * Runs start-up housekeeping: photo-file cleanup, then pack splitting, then at most one SelfCheck
 * follow-up.
 */
package com.gallavo.app

import com.gallavo.app.data.diagnostics.SelfCheck
import com.gallavo.app.data.repository.ItemRepository
import kotlinx.coroutines.CoroutineScope

class TidyBlock(private val repository: ItemRepository) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.cleanUpPhotoFiles()
        val split = repository.splitAllPacks("user")
        val check = SelfCheck
        // A restore takes precedence, and its flag is reset so it is handled once. Otherwise a
        // nonzero split count triggers the follow-up.
        if (check.restored) {
            check.restored = false
            check.after("Restore")
        } else if (split > 0) {
            check.after("Splitting packs at start-up")
        }
    }
}
