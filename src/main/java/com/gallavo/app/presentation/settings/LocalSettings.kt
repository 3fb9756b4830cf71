/*
 * Settings › Local Settings: the household's town and state (in the region set up in the
 * profile), Look up, which finds them through Open-Meteo and keeps the coordinates, time zone and
 * three years' climate for the water and fuel dashboards, and what was found. The fields can be
 * typed by hand too; Save keeps them as typed. ProTag is the small PRO mark beside the climate.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.gallavo.app.domain.model.Local
import com.gallavo.app.presentation.common.FieldLabel
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv

/** The PRO mark. */
@Composable
fun ProTag() {
    // A small copper "PRO" chip with rounded corners on a 15% copper background.
    PvText(
        "PRO", 8.5f, Pv.copper,
        Modifier.clip(RoundedCornerShape(4.dp)).background(Pv.copper.copy(alpha = 0.15f)).padding(horizontal = 5.dp, vertical = 1.dp),
        FontWeight.SemiBold,
    )
}

/**
 * Draws nothing until the stored local data has loaded.
 */
@Composable
fun LocalSettingsScreen(onBack: () -> Unit, vm: LocalSettingsViewModel = hiltViewModel()) {
    val stored by vm.data.collectAsState()
    val d = stored ?: return
    // Keyed on `d`, so whenever the stored data changes (after a Save or a Look up) both fields
    // reset to the stored values, and any unsaved typing is dropped.
    var town by remember(d) { mutableStateOf(d.town) }
    var state by remember(d) { mutableStateOf(d.state) }
    Page("Local Settings", "Your town and its climate", onBack) {
        SectionHeader("Where you are")
        Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            FieldLabel("City, town or suburb")
            PvInput(town, { town = it }, Modifier.fillMaxWidth(), "e.g. Hobart")
            FieldLabel("State or region")
            PvInput(state, { state = it }, Modifier.fillMaxWidth(), "e.g. Tasmania")
            Row(Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Look up and Save both pass a copy of `d` with only town and state replaced, so
                // the stored coordinates and climate are sent unchanged; a tap while `busy` is
                // ignored by the view model.
                PvButton(if (vm.busy) "Looking up…" else "Look up", { vm.fetch(d.copy(town = town, state = state)) }, Modifier.weight(1f))
                PvButton("Save", { vm.save(d.copy(town = town, state = state)) }, Modifier.weight(1f), PvButtonStyle.Ghost)
            }
            // Shows the result of the last look-up (what was found or why it failed) and is
            // cleared when a new one starts.
            vm.message?.let { PvText(it, 11.5f, Pv.copper, lineHeight = 16.sp) }
        }
        SectionHeader("Climate", badge = ComposableSingletonsLocalSettings.proTag)
        RowGroup {
            // A blank latitude is taken to mean no look-up has happened yet; otherwise the row
            // shows coordinates, elevation in metres and time zone on one line.
            SetRow("Coordinates", if (d.lat.isBlank()) "Not looked up yet" else "${d.lat}, ${d.lon} · ${d.elev} m · ${d.tz}") {}
            // One row per stored season, coloured from Local.SEASON_COLOR or a fallback colour for
            // a season not in it; a mean of 8.26 is shown as "8.3 °C", with the default locale's
            // decimal mark.
            for ((season, mean) in d.seasons) {
                SetRow(season, null, labelColor = Color(Local.SEASON_COLOR[season] ?: 0xFFE8DFC8)) { Value("%.1f °C".format(mean)) }
            }
            // Empty monthly data means nothing was looked up yet; otherwise a month number such as
            // 6 becomes JUNE, then "June", the months are joined with ", ", and an empty list
            // shows "None".
            SetRow(
                "Frost months",
                if (d.monthly.isEmpty()) "Look up your town first" else d.frost.joinToString { java.time.Month.of(it).name.lowercase().replaceFirstChar(Char::uppercase) }.ifEmpty { "None" },
                last = true,
            ) {}
        }
    }
}
