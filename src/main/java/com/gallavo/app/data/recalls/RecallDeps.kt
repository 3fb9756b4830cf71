/*
 * Hilt entry point through which RecallWorker, which WorkManager builds without injection, reaches
 * the singleton RecallRepository.
 */
package com.gallavo.app.data.recalls

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface RecallDeps {
    fun recalls(): RecallRepository
}
