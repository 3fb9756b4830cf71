/*
 * Preparedness History: the days of supply recorded for each day (one snapshot a day), newest
 * first, with a bar for each against the best day, filtered to the days since a chosen date
 * (All, the last 30 or 90 days, or a date picked in the calendar).
 */
package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.History
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Fixed English weekday and month names (weekday, day, short month, year), whatever the device
 * locale.
 */
private val DAY = DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(onBack: () -> Unit, vm: HistoryViewModel = hiltViewModel()) {
    // Starts as the default HistoryState, whose loaded flag is false until the first combine runs.
    val s by vm.state.collectAsStateWithLifecycle()
    // Controls whether the date dialog is shown, and is kept across recompositions.
    var picking by remember { mutableStateOf(false) }
    // Read afresh on each recomposition, so the 30- and 90-day cut-offs move with the clock.
    val today = LocalDate.now()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // The subtitle summarises all days, not just the filtered range.
        PvAppBar("Preparedness History", History.tracked(s.all), onBack)
        // Before the first load, only the app bar shows. The dialog block below still runs, but
        // picking starts false.
        if (!s.loaded) return@Column
        Column(Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) {
            val since = s.since
            // The key is worked out by comparing dates. A date set with "30 days" stays "30" only
            // while today is the same day; after midnight it falls to "pick". A date picked by
            // hand that equals today minus 30 shows as "30".
            val key = when (since) { null -> "all"; today.minusDays(30) -> "30"; today.minusDays(90) -> "90"; else -> "pick" }
            // "Since…" only opens the dialog; setSince waits for OK.
            Seg(listOf("all" to "All", "30" to "30 days", "90" to "90 days", "pick" to "Since…"), key) { k ->
                when (k) {
                    "all" -> vm.setSince(null)
                    "30" -> vm.setSince(today.minusDays(30))
                    "90" -> vm.setSince(today.minusDays(90))
                    else -> picking = true
                }
            }
            if (since != null) PvText("Since ${since.format(DAY)}", 10.5f, Pv.sage, Modifier.padding(top = 6.dp))
        }
        // asReversed gives a reversed view of filtered, which puts the newest day first.
        val rows = s.filtered.asReversed()
        // Held at least 1 so the bar division never divides by zero. With all days at 0, the bars
        // are 0. With a best of 45, a 30-day row gets about 0.67.
        val best = (rows.maxOfOrNull { it.days } ?: 0).coerceAtLeast(1)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            DCard {
                // Tells apart having no snapshots at all from having none in the chosen range.
                if (rows.isEmpty()) PvText(if (s.all.isEmpty()) "No snapshots yet: one is kept each day Home shows your preparedness." else "No snapshots in this range.", 11.5f, Pv.sage)
                rows.forEach { d ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // A fixed width keeps every bar starting at the same x.
                        PvText(d.date.format(DAY), 11f, Pv.parch, Modifier.width(120.dp))
                        Column(Modifier.weight(1f).padding(horizontal = 8.dp)) { MiniBar(d.days.toFloat() / best, Pv.copper) }
                        PvText("${d.days} d", 11f, Pv.copper, fontWeight = FontWeight.Medium)
                    }
                }
            }
            Gap(12)
        }
    }
    if (picking) {
        // The initial selection is since at UTC midnight, in millis, or no selection when since is
        // null. Confirming converts back through UTC, so the same date round-trips. Dismissing, or
        // OK with nothing selected, leaves since unchanged.
        val state = rememberDatePickerState(s.since?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli())
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let { vm.setSince(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                    picking = false
                }, content = ComposableSingletonsHistoryScreen.okButtonLabel)
            },
            dismissButton = { TextButton(onClick = { picking = false }, content = ComposableSingletonsHistoryScreen.cancelButtonLabel) },
        ) { DatePicker(state) }
    }
}
