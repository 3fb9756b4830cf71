/*
 * Turns a stream of preference snapshots into a stream of LocalData by wrapping each downstream
 * collector in a LocalDataCollector. That collector decodes the store's key on every emission.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.LocalData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class LocalDataFlow(upstream: Flow<Preferences>, store: LocalStore) : Flow<LocalData> {
  private val upstream: Flow<Preferences>

  private val store: LocalStore

  override suspend fun collect(collector: FlowCollector<LocalData>) {
      this.upstream.collect(LocalDataCollector(collector, store))
  }
  init {
      this.upstream = upstream
      this.store = store
  }
}
