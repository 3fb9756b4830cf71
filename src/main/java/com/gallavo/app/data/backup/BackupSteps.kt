/*
 * Named points in the create, copy and repair work ("create 1", "copy 3", "repair items") where
 * the work is known to be in a state a crash may leave behind. at() hands the name to trap, which
 * is unset in the app; a test sets it to stop a run there the way a crash would.
 */
package com.gallavo.app.data.backup

object BackupSteps {
    /** Called with each step's name as the work passes it. */
    @Volatile var trap: ((String) -> Unit)? = null

    fun at(step: String) {
        trap?.invoke(step)
    }
}
