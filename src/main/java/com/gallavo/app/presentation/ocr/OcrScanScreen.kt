/*
 * Reading a product label's text. Photos of the label, taken with the camera or picked from the
 * phone, are read one by one; what they show is merged (the more photos agree, the surer), and
 * the result lists name, brand, expiry, net amount, ingredients, origin and batch. A read text
 * row can be taken as the name or brand, and a field typed over; possible misspellings are shown.
 * Use hands the result to the item form. A phone that can't read text says so.
 */
package com.gallavo.app.presentation.ocr

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.LabelData
import com.gallavo.app.domain.model.LabelVotes
import com.gallavo.app.presentation.add.CameraCapture
import com.gallavo.app.presentation.common.DRow
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvButton
import com.gallavo.app.presentation.common.PvButtonStyle
import com.gallavo.app.presentation.common.PvCard
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvInput
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * The whole reading flow runs on this one screen. Photos come from the camera overlay or the
 * system picker, each is decoded to a bitmap and handed to vm.read, and the screen redraws from
 * the state that call updates. Local UI state lives here and is lost when the screen leaves
 * composition: whether the overlay is open, the aspect format, the tapped row and the field being
 * edited.
 */
@Composable
fun OcrScanScreen(onBack: () -> Unit, onUse: (LabelData) -> Unit, vm: OcrScanViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    var camera by remember { mutableStateOf(false) }
    var format by remember { mutableStateOf("4:3") }
    // Holds a tapped text row waiting for the name-or-brand dialog; null means no dialog. editing
    // does the same for the type-over dialog.
    var row by remember { mutableStateOf<String?>(null) }
    var editing by remember { mutableStateOf<LabelVotes.Field?>(null) }
    // Opens the picked image and decodes it. A null stream, or an image BitmapFactory cannot
    // decode, ends silently with no read and no error shown. use closes the stream either way.
    fun readUri(uri: Uri) {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { vm.read(it) }
    }
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::readUri) }
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        // With 0 photos there is no subtitle; 1 gives "1 photo read" and 3 give "3 photos read".
        PvAppBar("Read a label", if (s.photos > 0) "${s.photos} photo${if (s.photos == 1) "" else "s"} read" else null, onBack)
        // return@Column stops the column after the app bar, so neither button is drawn and the
        // camera and dialogs below can never open.
        if (!vm.supported) {
            PvText("Reading text needs a phone with an ARM processor; this one can't.", 13f, Pv.sage, Modifier.padding(16.dp))
            return@Column
        }
        // weight(1f) gives the scrolling part the leftover height, which keeps "Use these" fixed
        // at the bottom.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Row(Modifier.fillMaxWidth().padding(14.dp)) {
                PvButton("\uD83D\uDCF7 Take a photo", { camera = true }, Modifier.weight(1f).padding(end = 6.dp))
                PvButton("Pick a photo", { pick.launch("image/*") }, Modifier.weight(1f), PvButtonStyle.Ghost)
            }
            // The first non-null text wins: the step while a read runs, then the error, then
            // either the hint before any result or the last read's time, such as "Read in 840 ms".
            // Only an error gets the error colour.
            PvText(
                s.step ?: s.error ?: if (s.label == null) "Photograph the label flat and close; more photos make the result surer." else "Read in ${s.millis} ms",
                12f, if (s.error != null) Pv.claretLight else Pv.sage, Modifier.padding(horizontal = 14.dp),
            )
            s.label?.let { l ->
                PvCard {
                    Field("Name", l.name, LabelVotes.Field.Name) { editing = it }
                    Field("Brand", l.brand, LabelVotes.Field.Brand) { editing = it }
                    // Expiry and Net are shown but can't be edited. Expiry puts the word before
                    // the formatted date, such as "Best before" and then the date; listOfNotNull
                    // drops a missing word.
                    DRow("Expiry", l.expiry?.let { listOfNotNull(l.expiryWord, Fmt.date(it)).joinToString(" ") } ?: "—", showDivider = true)
                    // A null unit leaves just the amount: "500 " trims to "500".
                    DRow("Net", l.netWeight?.let { "$it ${l.netUnit.orEmpty()}".trim() } ?: "—", showDivider = true)
                    // Ingredient names are joined with commas; an empty list becomes null and
                    // shows a dash.
                    Field("Ingredients", l.ingredients.joinToString().ifEmpty { null }, LabelVotes.Field.Ingredients) { editing = it }
                    Field("Made in", l.origin, LabelVotes.Field.Origin) { editing = it }
                    Field("Batch", l.batch, LabelVotes.Field.Batch) { editing = it }
                }
                for (w in s.warnings) PvText("\u26A0 $w", 11.5f, Pv.amber, Modifier.padding(horizontal = 14.dp, vertical = 2.dp))
                PvText("Text read (tap a row to use it)", 11f, Pv.sage, Modifier.padding(start = 14.dp, top = 12.dp), FontWeight.Bold)
                for (line in s.lines) {
                    PvText(line, 12.5f, Pv.parch, Modifier.fillMaxWidth().tap(Role.Button) { row = line }.padding(horizontal = 14.dp, vertical = 6.dp))
                }
            }
        }
        // The button sits outside the scroll. It hands over the current label, which already
        // includes the user's picks.
        s.label?.let { l -> PvButton("Use these", { onUse(l) }, Modifier.fillMaxWidth().padding(14.dp)) }
    }
    if (camera) {
        // The overlay is given the photo count and MAX_PHOTOS. A taken photo closes the overlay,
        // is decoded and read, and its file is then deleted whether or not decoding worked. The
        // last lambda closes the overlay without a photo.
        CameraCapture(format, { format = it }, s.photos, MAX_PHOTOS, { file, _ ->
            camera = false
            BitmapFactory.decodeFile(file.path)?.let { vm.read(it) }
            file.delete()
        }) { camera = false }
    }
    row?.let { r ->
        PvDialog(
            "Use this text", null,
            listOf(
                DialogButton("Cancel") { row = null },
                DialogButton("As brand", Pv.copper) { vm.pickBrand(r); row = null },
                DialogButton("As name", Pv.copper) { vm.pickName(r); row = null },
            ),
            { row = null },
        ) { PvText(r, 13f, Pv.parch) }
    }
    // remember(f) restarts the text when a different field is opened. The text starts from the
    // user's earlier typed value for that field, not from the read value, so it is empty the first
    // time.
    editing?.let { f ->
        var text by remember(f) { mutableStateOf(s.picks[f].orEmpty()) }
        PvDialog(
            f.label, null,
            listOf(DialogButton("Cancel") { editing = null }, DialogButton("Save", Pv.copper) { vm.pick(f, text); editing = null }),
            { editing = null },
        ) { PvInput(text, { text = it }, Modifier.fillMaxWidth().padding(top = 8.dp), f.label) }
    }
}

/** A result row that can be typed over. */
@Composable
private fun Field(label: String, value: String?, field: LabelVotes.Field, onEdit: (LabelVotes.Field) -> Unit) {
    // The Column wraps the row only to carry the tap, which accessibility services announce as
    // "Edit Name" and so on.
    Column(Modifier.fillMaxWidth().tap(Role.Button, "Edit $label") { onEdit(field) }) { DRow(label, value ?: "—", showDivider = true) }
}

/** Photos one label is read from at most. */
private const val MAX_PHOTOS = 10
