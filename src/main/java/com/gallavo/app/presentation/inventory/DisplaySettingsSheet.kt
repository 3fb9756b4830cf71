/*
 * Shows a bottom-sheet dialog for editing the inventory list's DisplaySettings. Each control sends
 * onChange a function from old settings to new, not a finished value, so the caller applies every
 * edit to whatever settings it currently holds. The chosen grouping decides which count toggles
 * are locked and what they show. The tier value hides some item-type toggles, and onExport decides
 * whether the export row appears. The sheet closes through a backdrop tap, the Close label or the
 * dialog's own dismiss request, all routed to onClose.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.Grouping
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.guides.GuideLink
import com.gallavo.app.presentation.theme.Pv

/**
 * Accent colour for the By Unit grouping option and its description heading.
 */
private val UNIT_YELLOW = Color(0xFFD4AC0D)
/**
 * Accent colour for the By Pack grouping option and its description heading.
 */
private val PACK_TEAL = Color(0xFF2A9D8F)
/**
 * Written as a getter, so Pv.sage is read and faded to 60% alpha on every use rather than once
 * when the file's values are first set up.
 */
private val SUB get() = Pv.sage.copy(alpha = 0.6f)

/**
 * Renders the sheet from d. anyLevels decides whether the Level location type is offered, and tier
 * gates the loaned (3 and up) and donation (2 and up) toggles. Updaters that read from their
 * argument, like the steppers, build on the settings onChange passes in rather than on d.
 */
@Composable
fun DisplaySettingsSheet(
  d: DisplaySettings,
  anyLevels: Boolean,
  tier: Int,
  onChange: ((DisplaySettings) -> DisplaySettings) -> Unit,
  onClose: () -> Unit,
  onExport: (() -> Unit)? = null,
) {
  // Turning off the platform default width lets the sheet span the full screen width. A dismiss
  // request from the dialog, such as back, goes to onClose.
  Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    // The full-screen box acts as the backdrop: tapping anywhere outside the sheet closes it.
    // Bottom-centre alignment pins the sheet to the bottom edge, and maxHeight comes from this
    // box's constraints.
    BoxWithConstraints(Modifier.fillMaxSize().tap(onClick = onClose), contentAlignment = Alignment.BottomCenter) {
      val sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
      // The sheet is capped at 80% of the available height. For example, 800dp of space gives at
      // most 640dp, and anything taller scrolls inside the inner column.
      Column(
        Modifier.fillMaxWidth().heightIn(max = maxHeight * 0.8f).clip(sheetShape).background(Pv.forest)
          .border(1.dp, Pv.white(0.08f), sheetShape)
          // Swallows taps so they don't reach the dismissing backdrop.
          .tap(onClick = {}),
      ) {
        Row(Modifier.fillMaxWidth().padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 14.dp), verticalAlignment = Alignment.CenterVertically) {
          PvText("Display Settings", 14f, Pv.parch, Modifier.weight(1f), FontWeight.Bold)
          PvText("✕ Close", 12f, Pv.sage, Modifier.clip(RoundedCornerShape(6.dp)).background(Pv.white(0.06f)).tap(onClick = onClose).padding(horizontal = 8.dp, vertical = 4.dp))
        }

        // Only the settings scroll; the title row stays fixed. navigationBarsPadding keeps the
        // last rows clear of the system navigation bar.
        Column(Modifier.verticalScroll(rememberScrollState()).padding(start = 18.dp, end = 18.dp, bottom = 24.dp).navigationBarsPadding()) {
          // Lines stepper.
          SettingRow("Number Of Lines", listOf("1 line (compact)", "2 lines", "3 lines")[d.lines - 1], false) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
              // The steppers clamp lines to 1..3, the range the summary lookup by lines - 1 relies
              // on. Minus at 1 stays at 1, and plus at 3 stays at 3.
              Stepper("−") { onChange { it.copy(lines = (it.lines - 1).coerceAtLeast(1)) } }
              PvText("${d.lines}", 13f, Pv.parch, Modifier.widthIn(min = 16.dp), FontWeight.Bold, textAlign = TextAlign.Center)
              Stepper("+") { onChange { it.copy(lines = (it.lines + 1).coerceAtMost(3)) } }
            }
          }
          GuideLink("locations", label = "Location nesting")
          // Location fields (Level only when any levels exist).
          SettingRow("Show Item Locations", LocType.summary(d.locFields), false) {
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
              // Level is offered only when anyLevels is true; every other LocType is always shown.
              val types = LocType.entries.filter { it != LocType.Level || anyLevels }
              types.forEach { t ->
                val i = LocType.entries.indexOf(t)
                // The index comes from the full LocType.entries list, not the filtered one, so
                // locFields positions stay aligned with the enum even when Level is hidden. A list
                // shorter than the index counts that type as off.
                val on = d.locFields.getOrElse(i) { false }
                val color = Color(t.color)
                val shape = RoundedCornerShape(6.dp)
                Box(
                  Modifier.size(22.dp, 26.dp).alpha(if (on) 1f else 0.55f).clip(shape)
                    .background(if (on) color.copy(alpha = 0.18f) else Color.Transparent)
                    .border(1.5.dp, if (on) color else color.copy(alpha = 0.267f), shape)
                    .tap {
                      // Pads the list with false up to index i before writing, so short lists can
                      // still be set. For example, with size 2 and i = 3, two falses are added to
                      // reach size 4, then f[3] is flipped.
                      onChange { s -> val f = s.locFields.toMutableList(); while (f.size <= i) f.add(false); f[i] = !on; s.copy(locFields = f) }
                    },
                  contentAlignment = Alignment.Center,
                ) {
                  // Each chip shows only the first character of its type's label, coloured with
                  // that type's colour.
                  PvText(t.label.take(1), 11.5f, color, fontWeight = FontWeight.ExtraBold)
                }
              }
            }
          }
          ToggleRow("📍Show Location Filter", "Adds a location picker button above the item list", d.showLocFilter) { v -> onChange { it.copy(showLocFilter = v) } }
          SettingRow("Item Icon", "What shows on the left of each row", false) {
            // The stored itemIcon is one of the keys "none", "emoji" or "picture"; the second
            // element of each pair is only the label shown.
            Segmented(listOf("none" to "None", "emoji" to "Emoji", "picture" to "Picture"), d.itemIcon) { v -> onChange { it.copy(itemIcon = v) } }
          }
          SettingRow("Append Units To Name", "e.g. \"Name (4pk)\". Won't appear on items with a pack size under 2.", false) {
            PvToggle(d.appendUnits) { v -> onChange { it.copy(appendUnits = v) } }
          }
          SettingRow("Append Brand", "e.g. \"Name - Brand\", from the Brand field", false) {
            PvToggle(d.appendBrand) { v -> onChange { it.copy(appendBrand = v) } }
          }
          // Position and style options appear only while Append Brand is on.
          if (d.appendBrand) BrandOptions(d, onChange)
          SettingRow("Show Water Litres", "Stored Water shows its total litres, e.g. \"Spring Water (288L)\"", false) {
            PvToggle(d.showWaterLitres) { v -> onChange { it.copy(showWaterLitres = v) } }
          }
          SettingRow("Alphabet First", "Sorting by name lists names starting with A–Z first, then those starting with a number or symbol", false) {
            PvToggle(d.alphabetFirst) { v -> onChange { it.copy(alphabetFirst = v) } }
          }
          GroupingBlock(d.grouping) { g -> onChange { it.copy(grouping = g) } }
          // Chooses the guide topic from the current grouping, so the link explains the mode that
          // is selected.
          GuideLink(
            when (d.grouping) { Grouping.Unit -> "unit"; Grouping.Pack -> "pack"; else -> "ungrouped" },
            label = "See how grouping works",
          )
          // Unit count can be toggled only under Pack grouping. Under Unit it always shows on and
          // under None always off, whatever showUnitCount holds, and those locked taps never
          // change the stored value.
          val unitLocked = d.grouping != Grouping.Pack
          ToggleRow("Show Unit Count", "Unit counts on each row — the item's own pack size, plus the combined total when rows are grouped", if (d.grouping == Grouping.Unit) true else if (d.grouping == Grouping.None) false else d.showUnitCount, unitLocked) { v -> onChange { it.copy(showUnitCount = v) } }
          // Pack count is editable only under Unit grouping and shows off for every other
          // grouping.
          val packLocked = d.grouping != Grouping.Unit
          ToggleRow("Show Pack Count", "Group by Unit only: the packs that make up each row, e.g. (3x 20pk, 2x 25pk)", if (packLocked) false else d.showPackCount, packLocked) { v -> onChange { it.copy(showPackCount = v) } }
          ToggleRow("Show Category", "Coloured category label per item", d.showCategory) { v -> onChange { it.copy(showCategory = v) } }
          ToggleRow("Show Subcategory", "Coloured subcategory label per item (e.g. Batteries)", d.showSubcategory) { v -> onChange { it.copy(showSubcategory = v) } }
          ToggleRow("Show Weight", "Gross weight", d.showWeight) { v -> onChange { it.copy(showWeight = v) } }
          ToggleRow("Show Net Weight", "The contents only, not the packaging", d.showNetWeight) { v -> onChange { it.copy(showNetWeight = v) } }
          ToggleRow("Show Grouped Net Weight", "Combined net weight across a grouped listing", d.showGroupedNetWeight) { v -> onChange { it.copy(showGroupedNetWeight = v) } }
          ToggleRow("Show Expiry Date", "Single items: expiry date. Grouped: nearest expiry", d.showExpiry) { v -> onChange { it.copy(showExpiry = v) } }
          ToggleRow("Show Rotation Date", "Shows the set rotation date, if any", d.showRotationDate) { v -> onChange { it.copy(showRotationDate = v) } }
          ToggleRow("Show Date Added", "Shows when the item was added to inventory", d.showDateAdded) { v -> onChange { it.copy(showDateAdded = v) } }
          // From here the toggles add or remove whole item types from the list rather than change
          // how a row looks.
          YHead("Show / hide item types")
          ToggleRow("🙈 Hide Inventory Items", "Hides your regular items so you can view only the extra item types switched on below.", d.hideInventory) { v -> onChange { it.copy(hideInventory = v) } }
          ToggleRow("🗑️ Show Deleted Items", "Adds deleted items (with the date deleted and the reason) to the list. You can still filter, sort & search.", d.showDeleted) { v -> onChange { it.copy(showDeleted = v) } }
          // Loaned items need tier 3 or higher and donation items tier 2 or higher; below that the
          // toggle is not rendered and its stored value is left as is.
          if (tier >= 3) ToggleRow("🤝 Show Loaned Items", "Adds loaned items to the list — they don't appear in the regular list otherwise.", d.showLoaned) { v -> onChange { it.copy(showLoaned = v) } }
          if (tier >= 2) ToggleRow("🎁 Show Donation Items", "Adds items marked as a donation — they don't appear in the regular list and are excluded from totals.", d.showDonation) { v -> onChange { it.copy(showDonation = v) } }
          // The export row and its two dividers appear only when the caller supplies onExport.
          // Tapping anywhere on the row calls it.
          if (onExport != null) {
            Box(Modifier.padding(vertical = 12.dp).fillMaxWidth().height(1.dp).background(Pv.white(0.07f)))
            Row(Modifier.fillMaxWidth().tap(onClick = onExport).padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
              Column(Modifier.weight(1f).padding(end = 12.dp)) {
                PvText("📄 Export Items In Current View", 13f, Pv.parch)
                PvText("Just the filtered & sorted list you're currently looking at", 10.5f, SUB, Modifier.padding(top = 1.dp))
              }
              PvText("›", 11f, Pv.copper)
            }
            Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
          }
          PvText("These settings also apply to Search.", 10f, Pv.sage.copy(alpha = 0.5f), Modifier.padding(top = 10.dp))
        }
      }
    }
  }
}

/**
 * Lays out a title with an optional subtitle on the left, the given control on the right and a
 * divider below. locked only dims the row to 45% alpha and does not block input; ToggleRow does
 * that.
 */
@Composable
private fun SettingRow(title: String, sub: String?, locked: Boolean = false, control: @Composable () -> Unit) {
  Column(Modifier.alpha(if (locked) 0.45f else 1f)) {
    Row(Modifier.fillMaxWidth().padding(vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
      Column(Modifier.weight(1f).padding(end = 12.dp)) {
        PvText(title, 13f, Pv.parch)
        if (sub != null) PvText(sub, 10.5f, SUB, Modifier.padding(top = 1.dp))
      }
      CompositionLocalProvider(LocalRowLabel provides title) { control() }
    }
    Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
  }
}

/**
 * Wraps a PvToggle in a SettingRow. While locked, taps are dropped before reaching onChange, so
 * the shown value can be forced without being written back.
 */
@Composable
internal fun ToggleRow(title: String, sub: String, on: Boolean, locked: Boolean = false, onChange: (Boolean) -> Unit) = SettingRow(title, sub, locked) {
  PvToggle(on) { if (!locked) onChange(it) }
}

/**
 * A round 28dp stepper button labelled with a single glyph.
 */
@Composable
private fun Stepper(label: String, onClick: () -> Unit) = Box(
  Modifier.size(28.dp).clip(RoundedCornerShape(50)).background(Pv.linen).border(1.5.dp, Color(0xFFDDDDDD), RoundedCornerShape(50)).tap(role = Role.Button, onClick = onClick),
  contentAlignment = Alignment.Center,
) { PvText(label, 16f, Pv.deep, fontWeight = FontWeight.Bold) }

/**
 * Offers brand position ("start" or "end") and separator style keys, then previews the result
 * using a copy of d with appendBrand forced true, so the example always includes the brand.
 */
@Composable
internal fun BrandOptions(d: DisplaySettings, onChange: ((DisplaySettings) -> DisplaySettings) -> Unit) {
  Column(Modifier.padding(bottom = 6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      PvText("Position", 11f, Pv.sage, Modifier.width(64.dp))
      Segmented(listOf("start" to "Front", "end" to "End"), d.brandAt) { v -> onChange { it.copy(brandAt = v) } }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
      PvText("Style", 11f, Pv.sage, Modifier.width(64.dp))
      Segmented(
        listOf("space" to "Space", "comma" to "Comma", "dash" to "Dash", "brackets" to "Brackets", "pipe" to "|"),
        d.brandStyle,
      ) { v -> onChange { it.copy(brandStyle = v) } }
    }
    PvText("e.g. " + InventoryView.withBrand("Canned Tuna", "Sirena", d.copy(appendBrand = true)), 10f, Pv.sage.copy(alpha = 0.6f))
  }
}

/**
 * A single-choice pill row. Each pair is stored value then label, and the pill whose value equals
 * value is highlighted in copper. If value matches no option, nothing is highlighted, and picking
 * calls onPick with that option's stored value.
 */
@Composable
internal fun Segmented(options: List<Pair<String, String>>, value: String, onPick: (String) -> Unit) {
  Row(Modifier.clip(RoundedCornerShape(8.dp)).background(Color.Black.copy(alpha = 0.2f)).padding(2.dp), horizontalArrangement = Arrangement.spacedBy(2.dp)) {
    // value_ keeps the option's value distinct from the value parameter it is compared against.
    options.forEach { (value_, label) ->
      val on = value_ == value
      var m = Modifier.clip(RoundedCornerShape(6.dp)).background(if (on) Pv.copper else Color.Transparent).tap(role = Role.RadioButton) { onPick(value_) }
      // Single-character labels get a minimum width.
      if (label.length <= 1) m = m.then(Modifier.widthIn(min = 30.dp))
      PvText(label, 11f, if (on) Color.White else Pv.sage, m.padding(horizontal = 8.dp, vertical = 6.dp), FontWeight.Bold, maxLines = 1, textAlign = TextAlign.Center)
    }
  }
}

@Composable
private fun GroupingBlock(grouping: Grouping, onPick: (Grouping) -> Unit) {
  Column {
    Column(Modifier.padding(vertical = 9.dp)) {
      Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        PvText("Grouping", 13f, Pv.parch, Modifier.weight(1f))
        Row(Modifier.clip(RoundedCornerShape(9.dp)).background(Color.Black.copy(alpha = 0.2f)).padding(2.dp)) {
          // A selected None uses a neutral parchment highlight with no border, while Pack and Unit
          // use their accent colour for text, tinted background and border.
          listOf(Triple(Grouping.None, "Ungrouped", Pv.sage), Triple(Grouping.Pack, "By Pack", PACK_TEAL), Triple(Grouping.Unit, "By Unit", UNIT_YELLOW)).forEach { (g, label, color) ->
            val on = grouping == g
            val shape = RoundedCornerShape(7.dp)
            PvText(
              label, 10.5f, if (!on) Pv.sage else if (g == Grouping.None) Pv.parch else color,
              Modifier.clip(shape)
                .background(if (!on) Color.Transparent else if (g == Grouping.None) Pv.white(0.14f) else color.copy(alpha = 0.2f))
                .border(1.dp, if (on && g != Grouping.None) color.copy(alpha = 0.533f) else Color.Transparent, shape)
                .tap(role = Role.RadioButton) { onPick(g) }
                .padding(horizontal = 9.dp, vertical = 6.dp),
              FontWeight.Bold,
            )
          }
        }
      }
      // The description follows the selected grouping. This when has no else branch, so it must
      // cover every Grouping value.
      val (head, headColor, text) = when (grouping) {
        Grouping.Unit -> Triple("By Unit", UNIT_YELLOW, "One row per product, counted in units — every pack size of \"AA Batteries\" combines into a single unit total")
        Grouping.Pack -> Triple("By Pack", PACK_TEAL, "One row per pack size. \"AA Batteries (24pk)\" and \"(4pk)\" stay separate, counted in packs")
        Grouping.None -> Triple("Ungrouped", Pv.sage, "Every record gets its own row. A 24-pack you own twice shows as two separate rows.")
      }
      PvText(head, 11f, headColor, Modifier.padding(top = 8.dp), FontWeight.Bold)
      PvText(text, 10.5f, SUB, Modifier.padding(top = 1.dp))
    }
    Box(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.05f)))
  }
}

/**
 * A small uppercase copper section heading followed by a thin rule that fills the rest of the
 * row's width.
 */
@Composable
private fun YHead(text: String) {
  Row(Modifier.padding(top = 16.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
    PvText(text, 9f, Pv.copper, fontWeight = FontWeight.Bold, letterSpacing = 0.08.em, uppercase = true)
    Box(Modifier.weight(1f).height(1.dp).background(Pv.copper.copy(alpha = 0.25f)))
  }
}
