/*
 * Renders the scanning and OCR settings screen and the sheets drawn over it. The screen reads the
 * auto-torch and photo-OCR flags from ScanSettingsViewModel as lifecycle-aware state and writes
 * them back through its setters, while the engine in use is found by matching its title against
 * the fixed ENGINES list. One local section value decides which sheet shows: the engine chooser,
 * the engine test, or none. The test flow calls startTest before its sheet opens and closeTest
 * when it closes, sends a gallery pick or camera shot to runTest, and draws the view model's test
 * state as a prompt, progress, error or per-engine results.
 */
package com.gallavo.app.presentation.settings

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.ocr.OcrSupport
import com.gallavo.app.presentation.add.CameraCapture
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import java.util.Locale

/**
 * The list order sets the order of cards in the chooser and of columns in the test results. The
 * title doubles as the key matched against the view model's engine. The last flag marks an engine
 * as ready: only ready engines can be tapped in the chooser or show results in the test.
 */
private data class Engine(val title: String, val tag: String?, val desc: String, val ready: Boolean)

private val ENGINES = listOf(
  Engine(
    "Google ML Kit", "Default",
    "Fast and light. About 12 MB on the phone, built into Gallavo, so nothing is downloaded. Reads Latin-script text: English and most European languages. Best on flat, clearly printed labels.",
    true,
  ),
  Engine(
    "PaddleOCR", null,
    "Slower and larger. Coming in a later update, to compare with ML Kit on the same labels.",
    false,
  ),
)

/** Scanning & OCR settings: the OCR engine row with a sheet to choose the engine (or open
 * the engine test), the photo-OCR toggle, the camera / torch settings and the on-device
 * row. */
@Composable
fun ScanningSettings(onBack: () -> Unit, vm: ScanSettingsViewModel = hiltViewModel()) {
  // Collected with the lifecycle, so the toggles below redraw whenever the view model's flows emit
  // a new value.
  val autoTorch by vm.autoTorch.collectAsStateWithLifecycle()
  val ocrPhotos by vm.ocrPhotos.collectAsStateWithLifecycle()
  var section by remember { mutableStateOf<String?>(null) } // "engine" | "test" | null
  // first throws NoSuchElementException if vm.engine matches no title here, so the view model must
  // only ever hold one of these titles.
  val engine = ENGINES.first { it.title == vm.engine }

  Column(Modifier.fillMaxSize().background(Pv.deep)) {
    PvAppBar("Scanning & OCR", onBack = onBack)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 16.dp)) {
      SectionHeader("OCR engine")
      // Without OCR support on this device the engine rows are hidden and a banner says why.
      if (!OcrSupport.available) {
        InfoBanner("OCR works on ARM phones only, and this device isn't one, so OCR Scan and " +
            "reading text on photos are turned off here.")
      } else {
        RowGroup {
          SetRow(
            label = "OCR engine",
            sub = engine.desc,
            onClick = { section = "engine" },
            right = {
              Value(engine.title)
              Arrow()
            },
          )
          // startTest runs before section changes, because TestSheet returns without drawing
          // anything while the view model has no test state.
          SetRow(
            label = "Test OCR engines",
            sub = "Read a sample photo with both engines and compare the results. Nothing is saved.",
            onClick = {
              vm.startTest()
              section = "test"
            },
            right = { Arrow() },
          )
          // The toggle shows the collected flag and hands each change to setOcrPhotos. The view
          // shows the new position only after the flow emits it again.
          SetRow(
            label = "Read text on new photos",
            sub = "On by default. Each photo you add is read at full size before it's made " +
                "smaller. Use the text later from the photo's ⓘ Info.",
            right = { PvToggle(ocrPhotos, offColor = Color(0xFFCCCCCC), onCheckedChange = vm::setOcrPhotos) },
          )
          SetRow(
            label = "On-device only",
            sub = "Both engines run entirely on your phone. No image is sent anywhere.",
            last = true,
            right = { PvToggle(true, onCheckedChange = {}) },
          )
        }
      }

      SectionHeader("Camera")
      RowGroup {
        // The Torch and Low-light rows have empty trailing slots, so they only explain behaviour
        // and hold no control.
        SetRow(
          label = "Torch",
          sub = "Every camera screen (barcode scanner, OCR Scan) has a torch button. Turning " +
              "it on or off by hand overrides the automatic setting until the camera closes.",
          right = {},
        )
        SetRow(
          label = "Low-light warning",
          sub = "A banner reads “Low light: scans may fail. Turn on the torch.” while the " +
              "camera view is too dark.",
          right = {},
        )
        // Same pattern as the photo-OCR toggle, bound to autoTorch and setAutoTorch.
        SetRow(
          label = "Turn torch on automatically in low light",
          sub = "Off by default. The torch switches on when the low-light warning appears " +
              "and off when the light recovers or the camera closes.",
          last = true,
          right = { PvToggle(autoTorch, offColor = Color(0xFFCCCCCC), onCheckedChange = vm::setAutoTorch) },
        )
      }
      InfoBanner("PaddleOCR comes in a later update. Until then, Google ML Kit reads every " +
          "label, and the test shows its time on this phone.")
    }
  }

  // Only one sheet can show at a time, because both branches depend on the same section value.
  // Setting it to null removes the dialog from composition.
  when (section) {
    "engine" -> OcrSheet(onClose = { section = null }) {
      PvText("Choose an OCR engine", fontSize = 14f, color = Pv.parch, modifier = Modifier.padding(bottom = 8.dp), fontWeight = FontWeight.Bold)
      ENGINES.forEach { e ->
        val sel = e == engine
        Column(
          Modifier.padding(bottom = 8.dp).fillMaxWidth().alpha(if (e.ready) 1f else 0.55f).clip(RoundedCornerShape(11.dp))
              .border(1.5.dp, if (sel) Pv.copper else Pv.white(0.12f), RoundedCornerShape(11.dp))
              .background(if (sel) Pv.copper.copy(alpha = 0.09f) else Pv.white(0.03f))
              // Only a ready engine can be tapped; a tap closes the sheet.
              .tap(enabled = e.ready, onClick = { section = null })
              .padding(horizontal = 12.dp, vertical = 11.dp),
        ) {
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The suffix comes from the tag when there is one, otherwise from readiness. The first
            // entry reads "Google ML Kit · Default", and the second has no tag and is not ready,
            // so it reads "PaddleOCR · Coming later".
            PvText(e.title + (e.tag?.let { " · $it" } ?: if (!e.ready) " · Coming later" else ""), fontSize = 13.5f, color = Pv.parch, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
            if (sel) PvText("✓", fontSize = 13.5f, color = Pv.copper, fontWeight = FontWeight.Bold)
          }
          PvText(e.desc, fontSize = 11f, color = Pv.parch.copy(alpha = 0.6f), modifier = Modifier.padding(top = 3.dp), lineHeight = 16.5.sp)
        }
      }
      // Switching section from "engine" to "test" swaps the chooser straight for the test sheet.
      // startTest is called first for the same reason as the row above.
      BtnS("Test both engines…", Modifier.fillMaxWidth(), onClick = {
        vm.startTest()
        section = "test"
      })
    }
    "test" -> TestSheet(vm, engine, onClose = {
      vm.closeTest()
      section = null
    })
  }
}

// ── Sheets (a card over a dim scrim) ────────────────────────────────────────────────────

@Composable
private fun OcrSheet(onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
  // usePlatformDefaultWidth = false lets the dialog span the whole window, so the dim scrim covers
  // the full screen and not just a centred box.
  Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    // Tapping anywhere on the scrim closes the sheet. BoxWithConstraints supplies the maxHeight
    // used to cap the card.
    BoxWithConstraints(
      Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.55f)).tap(onClick = onClose),
      contentAlignment = Alignment.BottomCenter,
    ) {
      // The card is at most 88% of the available height and scrolls inside that limit. The bottom
      // navigation-bar padding keeps the last content clear of the system bar.
      Column(
        Modifier.fillMaxWidth().heightIn(max = maxHeight * 0.88f)
            .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)).background(Pv.deep)
            // Keeps taps on the card from reaching the scrim.
            .tap(onClick = {})
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, top = 18.dp, end = 16.dp, bottom = 22.dp)
            .navigationBarsPadding(),
        content = content,
      )
    }
  }
}

/**
 * Draws the engine test inside an OcrSheet. Before a result, it shows a prompt, progress or an
 * error with buttons to take or pick a photo. Once the view model's test state has rows, it shows
 * each engine's output side by side. A picked image or a captured file goes to runTest, and the
 * view model's state then drives what this sheet shows.
 */
@Composable
private fun TestSheet(model: ScanSettingsViewModel, engine: Engine, onClose: () -> Unit) {
  // Picking a photo leaves the app, so the app lock is told to skip the next stop.
  val lock = LocalAppLock.current
  val t = model.test ?: return
  // The gallery pick goes through the system Photo Picker, images only.
  var shooting by remember { mutableStateOf(false) }
  var photoFormat by remember { mutableStateOf("4:3") }
  // The picker returns null when the user backs out, and then no run starts.
  val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
    if (uri != null) model.runTest(uri)
  }
  OcrSheet(onClose = onClose) {
    PvText("Test OCR engines", fontSize = 14f, color = Pv.parch, modifier = Modifier.padding(bottom = 4.dp), fontWeight = FontWeight.Bold)
    val rows = t.rows
    // Null rows means no result yet. Non-null rows, even an empty list, switch the sheet to the
    // results view.
    if (rows == null) {
      // Before a result: the prompt, progress or error, and the capture buttons.
      PvText(
        when {
          // Progress takes priority over an error message, so an error from an earlier run is
          // hidden while a new photo is being read.
          t.reading -> "Reading the photo…"
          t.error != null -> t.error
          else -> "Take or pick a sample photo of a label. Both engines will read it and " +
              "you can compare the results. The photo and the results are not saved."
        },
        fontSize = 11f,
        color = if (t.error != null) Pv.amber else Pv.sage.copy(alpha = 0.65f),
        modifier = Modifier.padding(bottom = 12.dp), lineHeight = 16.sp,
      )
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Both buttons are disabled while reading, so a second run cannot start during one in
        // progress.
        BtnS("📷 Take photo", Modifier.weight(1f), enabled = !t.reading) { shooting = true }
        BtnS("🖼 Pick photo", Modifier.weight(1f), enabled = !t.reading) {
          lock?.suppressNextStop()
          photoPicker.launch(PickVisualMediaRequest(
            ActivityResultContracts.PickVisualMedia.ImageOnly,
          ))
        }
      }
    } else {
      PvText("What each engine read from your photo", fontSize = 10.5f, color = Pv.sage, modifier = Modifier.padding(bottom = 8.dp))
      // IntrinsicSize.Min together with fillMaxHeight on each column gives both engine cards the
      // height of the taller one.
      Row(
        Modifier.padding(bottom = 8.dp).height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(8.dp),
      ) {
        ENGINES.forEach { e ->
          Column(
            Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(10.dp)).background(Pv.white(0.05f))
                .border(1.dp, Pv.white(0.1f), RoundedCornerShape(10.dp)).padding(horizontal = 10.dp, vertical = 9.dp),
          ) {
            PvText(e.title, fontSize = 12f, color = Pv.parch, fontWeight = FontWeight.Bold)
            if (e.ready) {
              // Time of the run on this phone and the lines that were read.
              PvText("${"%.1f".format(Locale.ENGLISH, t.millis / 1000.0)} s · ${rows.size} line" + if (rows.size == 1) "" else "s", fontSize = 10f, color = Pv.copper, modifier = Modifier.padding(bottom = 6.dp))
              // With no rows the card shows a placeholder line instead, though the header above
              // still counts "0 lines".
              val lines = rows.ifEmpty { listOf("No text found") }
              // At most 40 lines are drawn per card, which keeps the sheet from growing without
              // bound on text-heavy photos.
              lines.take(40).forEach { PvText(it, fontSize = 10.5f, color = Pv.parch.copy(alpha = 0.8f), lineHeight = 15.sp) }
              // The weighted spacer pushes the button to the bottom, so buttons line up across
              // cards of equal height.
              Spacer(Modifier.weight(1f))
              BtnS(if (e == engine) "✓ In use" else "Use this engine", Modifier.padding(top = 8.dp).fillMaxWidth(), small = true) {}
            } else {
              PvText("Coming later", fontSize = 10f, color = Pv.copper, modifier = Modifier.padding(bottom = 6.dp))
              PvText("PaddleOCR isn't in this version yet.", fontSize = 10.5f, color = Pv.parch.copy(alpha = 0.8f), lineHeight = 15.sp)
            }
          }
        }
      }
      PvText("Nothing from this test is saved.", fontSize = 10f, color = Pv.sage.copy(alpha = 0.55f), modifier = Modifier.padding(bottom = 8.dp))
      BtnG("Close", Modifier.fillMaxWidth(), onClick = onClose)
    }
  }
  // Camera view for a sample photo; the shot goes straight to the test run.
  if (shooting) {
    // photoFormat is remembered here, so a format chosen in the camera stays in effect for later
    // shots while this sheet is open. On capture the camera closes first, then the file goes to
    // runTest both as a file Uri and as the file itself.
    CameraCapture(
      photoFormat,
      { photoFormat = it },
      0,
      1,
      { file, _ ->
        shooting = false
        model.runTest(Uri.fromFile(file), file)
      },
      { shooting = false },
    )
  }
}

// ── Primitives ──────────────────────────────────────────────────────────────────────────

@Composable private fun BtnS(t: String, m: Modifier = Modifier, enabled: Boolean = true, small: Boolean = false, onClick: () -> Unit) =
    PvText(t, fontSize = if (small) 11f else 14f, color = Pv.copper, modifier = m.alpha(if (enabled) 1f else 0.5f).clip(RoundedCornerShape(11.dp))
        .border(1.5.dp, Pv.copper, RoundedCornerShape(11.dp)).tap(enabled = enabled, onClick = onClick)
        .padding(horizontal = if (small) 6.dp else 13.dp, vertical = if (small) 7.dp else 13.dp),
        fontWeight = FontWeight.Bold, maxLines = 1, textAlign = TextAlign.Center)

/**
 * A secondary button in muted sage, always enabled. It is used only for Close in the results view.
 */
@Composable private fun BtnG(t: String, m: Modifier = Modifier, onClick: () -> Unit) =
    PvText(t, fontSize = 14f, color = Pv.sageMuted, modifier = m.clip(RoundedCornerShape(11.dp))
        .border(1.5.dp, Pv.sageMuted.copy(alpha = 0.3f), RoundedCornerShape(11.dp)).tap(onClick = onClick)
        .padding(13.dp), fontWeight = FontWeight.Bold, maxLines = 1, textAlign = TextAlign.Center)

/**
 * The banner has a left accent stripe and a tinted body with square left and rounded right
 * corners.
 */
@Composable private fun InfoBanner(text: String) {
  val accent = Color(0xFF2471A3)
  Row(Modifier.padding(horizontal = 12.dp, vertical = 8.dp).fillMaxWidth().height(IntrinsicSize.Min).clip(RoundedCornerShape(topEnd = 8.dp, bottomEnd = 8.dp)).background(accent.copy(alpha = 0.08f))) {
    // The stripe is a 3 dp wide spacer: 1.5 dp of padding on each side. IntrinsicSize.Min on the
    // row lets fillMaxHeight stretch it to the height of the text.
    Spacer(Modifier.fillMaxHeight().background(accent).padding(horizontal = 1.5.dp))
    PvText(text, fontSize = 11f, color = Pv.sage, modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), lineHeight = 17.6.sp)
  }
}
