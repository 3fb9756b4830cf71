/*
 * Exposes the stored tier integer as a flow, one value per preferences snapshot.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The tier flow: the stored tier value clamped to 1..3, absent -> 3 as in DisplaySettingsStore.tier.
 */
class TierFlow(
    private val upstream: Flow<Preferences>,
    private val store: DisplaySettingsStore,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // For example, a stored 5 emits 3, a stored 0 emits 1, and a missing key emits 3.
        upstream.collect { prefs -> collector.emit((prefs[store.tierKey] ?: 3).coerceIn(1, 3)) }
    }
}
