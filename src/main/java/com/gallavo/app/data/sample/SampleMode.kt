/*
 * Whether the sample household is loaded, kept in the "sample_prefs" DataStore with the card's
 * dismissal and the same pair for the test data set (loaded, its strip dismissed). While sample
 * data is active the licence counts as Pro and adding items is off (SampleLock).
 */
package com.gallavo.app.data.sample

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private val Context.samplePrefs by preferencesDataStore(name = "sample_prefs")

@Singleton
class SampleMode @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val activeKey = booleanPreferencesKey("active")
    private val dismissedKey = booleanPreferencesKey("dismissed")
    private val testKey = booleanPreferencesKey("test_data")
    private val testDismissedKey = booleanPreferencesKey("test_dismissed")

    private fun flag(key: androidx.datastore.preferences.core.Preferences.Key<Boolean>): Flow<Boolean> =
        context.samplePrefs.data.map { it[key] ?: false }

    /** Sample data is loaded. */
    val active: Flow<Boolean> = flag(activeKey)
    /** The offer to load sample data was dismissed. */
    val dismissed: Flow<Boolean> = flag(dismissedKey)
    /** The test data set is loaded. */
    val testData: Flow<Boolean> = flag(testKey)
    /** The test data strip was dismissed. */
    val testDismissed: Flow<Boolean> = flag(testDismissedKey)

    suspend fun isActive(): Boolean = active.first()

    /** Marks which set is loaded: [set] is SampleData.MODEL or SampleData.TEST; null for none. */
    suspend fun setLoaded(set: String?) {
        context.samplePrefs.edit {
            it[activeKey] = set == SampleData.MODEL
            it[testKey] = set == SampleData.TEST
            it[testDismissedKey] = false
        }
    }

    suspend fun dismiss() { context.samplePrefs.edit { it[dismissedKey] = true } }
    suspend fun dismissTest() { context.samplePrefs.edit { it[testDismissedKey] = true } }
}
