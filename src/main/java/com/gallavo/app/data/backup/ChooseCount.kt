/*
 * Switches automatic copies to a newly picked folder tree and counts the .prov entries in it. It
 * first asks to keep access to the tree. It then lists the tree to show it can be read. Only after
 * that does it save the folder and release access to the previous one. A listing failure gives
 * access back only when the tree was not already the current folder.
 */
package com.gallavo.app.data.backup

import android.net.Uri

class ChooseCount(private val copies: BackupCopies, private val tree: Uri) {
    fun run(): Int {
        val before = copies.state.value
        try { copies.keepAccess(tree, true) } catch (e: SecurityException) {
            throw BackupException("That folder can't be used for automatic copies. Choose another one.")
        }
        val entries = try { copies.list(tree) } catch (e: Exception) {
            // Only give back access that was taken for a folder not already in use
            if (before.tree != tree.toString()) runCatching { copies.keepAccess(tree, false) }
            throw BackupException(copies.say(e, 0L))
        }
        // Re-picking the current folder clears the stored error and returns 0, not the file count.
        if (before.tree == tree.toString()) { copies.change { it.copy(error = null, errorAt = null) }; return 0 }
        val (tree0, saved) = copies.name(tree)
        copies.save(CopyFolder(tree.toString(), tree0, saved))
        // Release the previously chosen folder
        before.tree?.let { runCatching { copies.keepAccess(Uri.parse(it), false) } }
        // Matching ignores case, so both "a.prov" and "b.PROV" count.
        return entries.count { it.name.endsWith(".prov", ignoreCase = true) }
    }
}
