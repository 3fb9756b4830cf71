/*
 * Hilt entry point through which the backup workers, which WorkManager builds without injection,
 * reach the app's one BackupRepository.
 */
package com.gallavo.app.data.backup

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface BackupDeps {
    fun backups(): BackupRepository
}
