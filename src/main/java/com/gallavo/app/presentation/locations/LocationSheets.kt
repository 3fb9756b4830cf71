/*
 * Renders the dialogs for one location: a bottom sheet that edits the location's type-specific
 * detail fields, and a popup that shows, creates or prints its QR label. LocInfoSheet looks up the
 * field definitions for the location's type and decodes the stored details into a local map. It
 * renders one Field per definition, and each Field writes edits back through a shared setter; Save
 * hands the whole map to the caller and then closes. Select is the dropdown used by choice fields.
 * QrPopup branches on whether the location has a QR code and a labelled time, and QrImage paints
 * the cell grid from Labels.qr onto a canvas.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocFields
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.dashedBorder
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv

/** Muted label colour for small captions. */
private val HINT: Color
    get() = Pv.sage.copy(alpha = 0.6f)

/** Bottom sheet for editing a location's type-specific detail fields. */
@Composable
fun LocInfoSheet(
    n: LocationEntity,
    vehicle: Boolean,
    onSave: (Map<String, String>) -> Unit,
    onLabel: (() -> Unit)?,
    onClose: () -> Unit,
) {
    // A type with no definitions gets an empty list, so the sheet shows only the header, no Save
    // button, and the label link if a handler is given.
    val defs = LocFields.DEFS[n.type].orEmpty()
    // The state is keyed on n.id, so opening the sheet for a different location decodes that
    // location's details again. A new n.details for the same id does not reset edits in progress.
    val valsState = remember(n.id) {
        mutableStateOf(LocFields.decode(n.details))
    }
    val vals by valsState

    fun set(k: String, value: String) = locInfoSheetSet(valsState, k, value)

    // The platform default width is turned off so the dim backdrop and the sheet can span the full
    // screen width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // BoxWithConstraints supplies maxHeight, which caps the sheet at 88% of the available
        // height. Tapping the backdrop closes the sheet without calling onSave, so edits are
        // dropped.
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.65f))
                .tap { onClose() },
            contentAlignment = Alignment.BottomCenter,
        ) {
            // Modifier order matters here: clip comes before background so the top corners are
            // rounded. The padding comes after verticalScroll, so it sits inside the scrolled
            // content and scrolls with it.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight * 0.88f)
                    .clip(RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp))
                    .background(Pv.forest)
                    // Swallows taps so the backdrop does not dismiss the sheet.
                    .tap { }
                    .verticalScroll(rememberScrollState())
                    .padding(start = 14.dp, top = 16.dp, end = 14.dp, bottom = 20.dp)
                    .navigationBarsPadding(),
            ) {
                // Drag handle
                Box(
                    Modifier
                        .padding(bottom = 14.dp)
                        .size(36.dp, 4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Pv.white(0.2f))
                        .align(Alignment.CenterHorizontally),
                )
                // The location's own icon is used when set; when it is null, the default icon for
                // its type is shown.
                PvText(
                    "${n.icon ?: LocType.of(n.type).icon} ${n.name}",
                    14f,
                    Pv.parch,
                    Modifier.padding(bottom = 2.dp),
                    FontWeight.Bold,
                )
                // The subtitle depends on the vehicle flag as well as on the type.
                PvText(LocFields.subtitle(n.type, vehicle), 10f, Pv.sage, Modifier.padding(bottom = 14.dp))
                for (def in defs) {
                    Column(Modifier.padding(bottom = 10.dp)) {
                        PvText(def.label, 10f, Pv.sage, Modifier.padding(bottom = 4.dp))
                        // Every field gets the same map and setter, so fields that write extra
                        // keys (unit suffix, lat/lon, frost dates) end up in the same map that
                        // Save passes on.
                        Field(def, vals, ::set)
                    }
                }
                if (defs.isNotEmpty()) {
                    // Saves the whole map, including decoded entries the user never touched, and
                    // then closes the sheet.
                    PvButton("Save settings", { onSave(vals); onClose() }, Modifier.fillMaxWidth())
                }
                // The divider and the label link appear only when the caller passes a handler.
                if (onLabel != null) {
                    Spacer(
                        Modifier
                            .padding(top = 8.dp)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(Pv.white(0.07f)),
                    )
                    PvText(
                        "\uD83C\uDFF7\uFE0F Label & QR code",
                        12f,
                        Pv.lightBlue,
                        Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(9.dp))
                            .background(Pv.lightBlue.copy(alpha = 0.1f))
                            .border(1.dp, Pv.lightBlue.copy(alpha = 0.25f), RoundedCornerShape(9.dp))
                            .tap { onLabel() }
                            .padding(10.dp),
                        FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Builds a new map with the key added or overwritten, so the state holds a new value and
 * recomposes. Keys are never removed; a cleared field is stored as "".
 */
internal fun locInfoSheetSet(vals: MutableState<Map<String, String>>, k: String, value: String) {
    vals.value = vals.value + (k to value)
}

/**
 * Reads the current value from v and writes changes through set, choosing the input by the
 * definition's kind. Most kinds use d.key, but LatLon and Frost use fixed keys.
 */
@Composable
private fun Field(d: LocFields.Def, v: Map<String, String>, set: (String, String) -> Unit) {
    when (d.kind) {
        // The stored value is "Yes", "No" or "" when neither is chosen. Any other stored string
        // leaves both chips unselected.
        LocFields.Kind.Bool -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (option in listOf("Yes", "No")) {
                val on = v[d.key] == option
                PvText(
                    option,
                    12f,
                    if (on) Pv.copper else Pv.sageMuted,
                    Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (on) Pv.copper.copy(alpha = 0.22f) else Pv.white(0.05f))
                        .border(1.dp, Pv.copper.copy(alpha = if (on) 0.6f else 0.2f), RoundedCornerShape(8.dp))
                        // Tapping the selected option clears it.
                        .tap { set(d.key, if (on) "" else option) }
                        .padding(8.dp),
                    FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Keeps only digits and '.', so typing "12,5 kg" stores "125". The value stays a string,
        // and more than one dot is allowed through.
        LocFields.Kind.Num -> PvInput(
            v[d.key] ?: "",
            { set(d.key, it.filter { c -> c.isDigit() || c == '.' }) },
            Modifier.fillMaxWidth(),
            d.hint,
            keyboardType = KeyboardType.Number,
        )

        // Free text is stored exactly as typed.
        LocFields.Kind.Text -> PvInput(
            v[d.key] ?: "",
            { set(d.key, it) },
            Modifier.fillMaxWidth(),
            d.hint,
        )

        // A blank value shows the "Select…" placeholder, and the same label appears in the menu as
        // an entry that clears the value.
        LocFields.Kind.Sel -> Select(v[d.key] ?: "", d.options, "Select\u2026", Modifier.fillMaxWidth()) {
            set(d.key, it)
        }

        // The number goes under d.key and is filtered like Num. The unit Select gets null for its
        // empty label, so it has no clearing entry. When no unit is stored, it displays the first
        // option, but nothing is written under the "_u" key until one is picked.
        LocFields.Kind.NumUnit -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Weights of 1.4 and 1 give the number field about 58% of the row width (1.4 / 2.4).
            PvInput(
                v[d.key] ?: "",
                { set(d.key, it.filter { c -> c.isDigit() || c == '.' }) },
                Modifier.weight(1.4f),
                "0",
                keyboardType = KeyboardType.Number,
            )
            // The unit is stored under the field key with a "_u" suffix.
            Select(v[d.key + "_u"] ?: d.options.first(), d.options, null, Modifier.weight(1f)) {
                set(d.key + "_u", it)
            }
        }

        // Writes the fixed keys "lat" and "lon" whatever d.key is. The filter also keeps '-', so
        // negative coordinates such as the placeholder "-27.4698" can be typed.
        LocFields.Kind.LatLon -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each Triple is destructured into the stored key, the caption above the input and the
            // placeholder.
            for ((k, label, placeholder) in listOf(
                Triple("lat", "Lat", "-27.4698"),
                Triple("lon", "Long", "153.0251"),
            )) {
                Column(Modifier.weight(1f)) {
                    PvText(label, 9.5f, HINT, Modifier.padding(bottom = 3.dp))
                    PvInput(
                        v[k] ?: "",
                        { set(k, it.filter { c -> c.isDigit() || c == '.' || c == '-' }) },
                        Modifier.fillMaxWidth(),
                        placeholder,
                        keyboardType = KeyboardType.Number,
                    )
                }
            }
        }

        // Two unfiltered text inputs stored under the fixed keys "frost1" and "frost2", so dates
        // are kept exactly as typed.
        LocFields.Kind.Frost -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            PvInput(v["frost1"] ?: "", { set("frost1", it) }, Modifier.weight(1f), "First, e.g. 15 May")
            PvInput(v["frost2"] ?: "", { set("frost2", it) }, Modifier.weight(1f), "Last, e.g. 20 Sep")
        }
    }
}

/**
 * Shows the value, or the empty label when the value is blank, and opens a menu of options when
 * tapped. Picking an entry reports it through onPick and closes the menu; the caller owns the
 * value itself.
 */
@Composable
private fun Select(
    value: String,
    options: List<String>,
    empty: String?,
    modifier: Modifier,
    onPick: (String) -> Unit,
) {
    // Each Select instance keeps its own open flag. The flag is remembered without a key, so it is
    // not reset when the value changes.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(9.dp))
                .background(Pv.white(0.07f))
                .border(1.dp, Pv.copper.copy(alpha = 0.2f), RoundedCornerShape(9.dp))
                .tap { open = true }
                .padding(horizontal = 12.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank value, meaning empty or only whitespace, shows the empty label dimmed, or
            // nothing when empty is null.
            PvText(
                if (value.isBlank()) empty ?: "" else value,
                13f,
                if (value.isBlank()) Pv.parch.copy(alpha = 0.6f) else Pv.parch,
                Modifier.weight(1f),
                maxLines = 1,
            )
            PvText("\u25be", 11f, Pv.sage)
        }
        // The height is capped at 320dp so a long option list scrolls inside the menu.
        DropdownMenu(
            expanded = open,
            onDismissRequest = { open = false },
            modifier = Modifier.heightIn(max = 320.dp),
            containerColor = Pv.forest2,
        ) {
            // An entry that clears the value, shown only when there is an empty label.
            if (empty != null) {
                // Reports "" so the field reads as blank again and the placeholder shows.
                DropdownMenuItem(
                    text = { PvText(empty, 13f, Pv.sage) },
                    onClick = {
                        onPick("")
                        open = false
                    },
                )
            }
            for (option in options) {
                // The option equal to the current value is shown in copper. A stored value not in
                // options highlights nothing but is still displayed.
                DropdownMenuItem(
                    text = { PvText(option, 13f, if (option == value) Pv.copper else Pv.parch) },
                    onClick = {
                        onPick(option)
                        open = false
                    },
                )
            }
        }
    }
}

/**
 * Paints each true cell of the grid from Labels.qr as a dark square on a white canvas of size dp.
 * The grid is computed again only when text changes.
 */
@Composable
fun QrImage(text: String, size: Int) {
    val cells = remember(text) { Labels.qr(text) }
    Canvas(Modifier.size(size.dp).background(Color.White)) {
        // One module of quiet zone on every side.
        val cell = this.size.width / (cells.size + 2)
        // Cells are read as [row][column]. For example, with a 300px canvas and 21 rows, cell =
        // 300 / 23 ≈ 13.04px, and the cell at x = 0 is drawn starting at 13.04px.
        for (y in cells.indices) {
            for (x in cells[y].indices) {
                if (cells[y][x]) {
                    // Each square is half a pixel larger than a cell, so neighbouring dark squares
                    // overlap slightly and fractional cell sizes do not leave hairline gaps.
                    drawRect(
                        Color(0xFF111111),
                        Offset((x + 1) * cell, (y + 1) * cell),
                        Size(cell + 0.5f, cell + 0.5f),
                    )
                }
            }
        }
    }
}

/**
 * Shows the location name, its QR code and link or a dashed placeholder, a status line, and one
 * action: create or print. Neither action callback closes the popup; only Close and the backdrop
 * call onClose.
 */
@Composable
fun QrPopup(
    n: LocationEntity,
    onCreate: () -> Unit,
    onPrint: () -> Unit,
    onClose: () -> Unit,
) {
    // A QR code counts as present only when qrCode is non-null.
    val hasQr = n.qrCode != null
    // The location counts as labelled only when labelledAt is non-null.
    val labelled = n.labelledAt != null
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.65f))
                .tap { onClose() }
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                Modifier
                    .widthIn(max = 280.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.White)
                    // Swallows taps so the backdrop does not dismiss the popup.
                    .tap { }
                    .padding(22.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                PvText(
                    n.name,
                    13f,
                    Color(0xFF1A1A1A),
                    Modifier.padding(bottom = 10.dp),
                    FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                if (hasQr) {
                    Box(Modifier.padding(bottom = 10.dp)) {
                        // The !! is backed by the hasQr check above. The same link is printed as
                        // text below so it can be read without scanning.
                        QrImage(Labels.link(n.qrCode!!), 150)
                    }
                    PvText(
                        Labels.link(n.qrCode),
                        10f,
                        Color(0xFF333333),
                        Modifier
                            .padding(bottom = 10.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(6.dp))
                            .background(Color(0xFFF1F1F1))
                            .padding(horizontal = 8.dp, vertical = 5.dp),
                        lineHeight = 13.5.sp,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    Box(
                        Modifier
                            .padding(bottom = 10.dp)
                            .size(150.dp)
                            .dashedBorder(Color(0xFFBBBBBB), 8.dp, 2.dp)
                            .padding(10.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        PvText("No QR code for this location yet", 11f, Color(0xFF888888), textAlign = TextAlign.Center)
                    }
                }
                // The message checks labelled first, so labelledAt alone decides it, whatever the
                // QR branch above shows.
                PvText(
                    if (labelled) {
                        "Labelled \u2014 scanning it opens this location."
                    } else if (hasQr) {
                        "QR code created. Print it and stick it on this location."
                    } else {
                        "Create a QR code, then print it to label this location."
                    },
                    10.5f,
                    if (labelled) Color(0xFF2E7D4F) else Color(0xFF888888),
                    Modifier.padding(bottom = 14.dp),
                    textAlign = TextAlign.Center,
                )
                // The button depends only on hasQr: Create when there is no code, otherwise Print,
                // which becomes Reprint once the location is labelled.
                if (!hasQr) {
                    PvButton(
                        "\u2795 Create QR code",
                        onCreate,
                        Modifier.padding(bottom = 8.dp).fillMaxWidth(),
                    )
                } else {
                    PvButton(
                        if (labelled) "\uD83D\uDDA8\uFE0F Reprint this label" else "\uD83D\uDDA8\uFE0F Print this label",
                        onPrint,
                        Modifier.padding(bottom = 8.dp).fillMaxWidth(),
                    )
                }
                // An outlined copper button that closes the popup, just as a backdrop tap does.
                PvText(
                    "Close",
                    14f,
                    Pv.copper,
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(11.dp))
                        .border(1.5.dp, Pv.copper, RoundedCornerShape(11.dp))
                        .tap { onClose() }
                        .padding(13.dp),
                    FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
