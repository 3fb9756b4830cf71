/*
 * The admin switch for testing features (Admin Dashboard › Testing features), kept in its own
 * "test_features" Preferences DataStore: off until turned on.
 */
package com.gallavo.app.data.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.testPrefs by preferencesDataStore(name = "test_features")

@Singleton
class TestFeatures @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val key = booleanPreferencesKey("on")

    val enabled: Flow<Boolean> = context.testPrefs.data.map { it[key] ?: false }

    suspend fun set(on: Boolean) {
        context.testPrefs.edit { it[key] = on }
    }
}
