/*
 * Lazily maps the preferences flow to BackupPrefs. Collecting it collects the source once and
 * wraps the caller's collector.
 */
package com.gallavo.app.data.backup

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A view that decodes each emission of [source] into a [BackupPrefs], defaulting on any unreadable value. */
internal class PrefsFlow(
    private val source: Flow<Preferences>,
    private val repository: BackupRepository
) : Flow<BackupPrefs> {
    override suspend fun collect(collector: FlowCollector<BackupPrefs>) {
        // Each source emission turns into exactly one decoded emission.
        source.collect(PrefsMapCollector(collector, repository))
    }
}
