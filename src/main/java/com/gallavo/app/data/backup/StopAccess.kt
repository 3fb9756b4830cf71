/*
 * Clears the saved copy folder before releasing access to the previous one. It returns null when
 * no folder was set, otherwise the release result.
 */
package com.gallavo.app.data.backup

import android.net.Uri

class StopAccess(private val copies: BackupCopies) {
    fun run(): Result<Unit>? {
        val before = copies.state.value
        copies.save(CopyFolder())
        val tree = before.tree ?: return null
        return runCatching { copies.keepAccess(Uri.parse(tree), false) }
    }
}
