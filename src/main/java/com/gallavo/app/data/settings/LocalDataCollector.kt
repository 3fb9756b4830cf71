/*
 * Receives each preferences snapshot, reads the value under store.key, and emits store.decode of
 * it downstream. The value is null when the key is unset.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import com.gallavo.app.domain.model.LocalData
import kotlinx.coroutines.flow.FlowCollector

public class LocalDataCollector<T>(downstream: FlowCollector<LocalData>, store: LocalStore) : FlowCollector<T> {
  private val downstream: FlowCollector<LocalData>

  private val store: LocalStore

  public override suspend fun emit(value: T) {
    // The cast throws ClassCastException if T is anything other than Preferences.
    val prefs: Preferences = value as Preferences
    downstream.emit(store.decode(prefs[store.key]))
  }
  init {
    this.downstream = downstream
    this.store = store
  }
}
