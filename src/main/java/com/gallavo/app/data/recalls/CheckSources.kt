/*
 * Fetches every recall source one after another, each over a time window based on that source's
 * stored last-fetch day in the `prefs` snapshot. Any exception from fetching or parsing but a
 * cancellation is caught per source and reported. Only a successful source gets its stored day set
 * to `today`, so a failed one keeps its old window on the next run.
 */
package com.gallavo.app.data.recalls

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.gallavo.app.domain.model.Recall
import com.gallavo.app.domain.model.RecallFeeds
import com.gallavo.app.domain.model.RecallSource
import kotlin.coroutines.cancellation.CancellationException

/**
 * Fetches each source's recall feed and adds the parsed recalls to [fresh], then records the fetch
 * day. A source whose fetch or parse fails is reported in [failed] by its authority.
 */
internal suspend fun checkSources(
    sources: List<RecallSource>,
    prefs: Preferences,
    repository: RecallRepository,
    today: Long,
    fresh: ArrayList<Recall>,
    failed: ArrayList<String>,
) {
    for (source in sources) {
        // Null means this source has never been fetched successfully.
        val lastFetched = prefs[RecallRepository.K.fetched(source)]
        val result = runCatching {
            when (source) {
                RecallSource.Fsanz -> RecallFeeds.parseFsanz(
                    repository.get("https://www.foodstandards.gov.au/food-recalls-rss.xml"),
                )

                RecallSource.Fsa -> RecallFeeds.parseFsa(
                    repository.get(
                        RecallFeeds.fsaUrl(if (lastFetched == null) 200 else 60),
                    ),
                )

                // For example, with today 20000 and a last fetch on 19990, since is max(19270,
                // 19976) = 19976. With no prior fetch the second term is -14, so the two-year
                // bound applies.
                RecallSource.Fda -> {
                    // At most two years back, with a 14-day overlap after the last fetch
                    val since = maxOf(today - 2 * 365, (lastFetched ?: 0L) - 14)
                    RecallFeeds.parseFda(repository.get(RecallFeeds.fdaUrl(since, today)))
                }
            }
        }
        // Each source's day is written in its own edit. Earlier successes stay recorded even if a
        // later source fails.
        result.onSuccess {
            fresh.addAll(it)
            repository.context.recallPrefs.edit { p -> p[RecallRepository.K.fetched(source)] = today }
        }.onFailure {
            if (it is CancellationException) throw it
            failed += source.authority
        }
    }
}
