/*
 * Adapts BackupRepository.look into a plain (File) -> Look function by delegating each call.
 */
package com.gallavo.app.data.backup

import java.io.File

/** Function reference to [BackupRepository.look]. */
internal class MendLook(private val repository: BackupRepository) : (File) -> Look {
    override fun invoke(file: File): Look = repository.look(file)
}
