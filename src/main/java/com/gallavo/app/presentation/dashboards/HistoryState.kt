package com.gallavo.app.presentation.dashboards

import com.gallavo.app.domain.model.History
import java.time.LocalDate

/**
 * History screen state: the daily records and the active date filter.
 *
 *  @property loaded Whether the records have been loaded.
 *  @property all All daily records.
 *  @property since Active filter date; null = show everything.
 */
internal data class HistoryState(
    val loaded: Boolean = false,
    val all: List<History.Day> = emptyList(),
    val since: LocalDate? = null,
) {
    /** Records on/after [since]. */
    val filtered: List<History.Day> get() = if (since != null) all.filter { !it.date.isBefore(since) } else all
}
