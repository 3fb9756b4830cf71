/*
 * Hilt entry point through which AlertWorker, which WorkManager builds without injection, reaches
 * the items, the alert settings and the licence (low-stock alerts are Pro).
 */
package com.gallavo.app.data.alerts

import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.repository.ItemRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AlertDeps {
    fun items(): ItemRepository

    fun store(): AlertStore

    fun licence(): LicenceRepository
}
