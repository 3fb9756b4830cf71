/*
 * The failure of a backup, restore, copy or repair step, with a message written for the user.
 */
package com.gallavo.app.data.backup

/** A backup step that failed; [message] is shown as it is. */
class BackupException(message: String, cause: Throwable? = null) : Exception(message, cause)
