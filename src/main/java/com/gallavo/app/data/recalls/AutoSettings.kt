package com.gallavo.app.data.recalls

import androidx.datastore.preferences.core.MutablePreferences

/** Persists the auto-check config. */
internal fun MutablePreferences.applyAutoSettings(on: Boolean, every: Int, unit: String) {
    set(RecallRepository.K.auto, on)
    set(RecallRepository.K.every, every.coerceIn(1, 365))
    set(RecallRepository.K.unit, unit)
}
