/*
 * Hilt entry point through which UpdateWorker, which WorkManager builds without injection, reaches
 * the singleton UpdateRepository.
 */
package com.gallavo.app.data.update

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface UpdateDeps {
    fun updates(): UpdateRepository
}
