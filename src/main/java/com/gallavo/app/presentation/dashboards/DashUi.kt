/*
 * Shared Compose building blocks for the dashboard screens: number-formatting helpers, cards,
 * section headings, an overflow menu on a scrim, a bottom sheet, buttons, tiles, link rows,
 * steppers and proportional bars. None of these composables keeps state of its own beyond
 * remembered scroll positions. Values such as toggle state, the selected segment key or whether a
 * menu or sheet is open belong to the caller, and user actions go back through the onClick,
 * onPick, set and onClose lambdas. DotsMenu and DSheet never hide themselves, so the caller must
 * stop composing them when onClose fires.
 */
package com.gallavo.app.presentation.dashboards

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter
import java.text.NumberFormat
import java.util.Locale

// Muted green-grey text at the given alpha.
fun mg(a: Float): Color = Color(0xFF6DB87A).copy(alpha = a)

// Thousands-grouped integer text
fun grp(v: Long): String =
    NumberFormat.getIntegerInstance(Locale.ENGLISH).format(v)

/**
 * Rounds with Math.round, which rounds halves up and returns a Long, then groups the result with
 * the Long overload, so 1234.5 becomes 1235 and then "1,235".
 */
fun grp(v: Double): String = grp(Math.round(v))

/**
 * Uses Locale.ENGLISH so the decimal separator is always a point whatever the device locale;
 * 3.14159 formats as "3.1".
 */
fun d1(v: Double): String = String.format(Locale.ENGLISH, "%.1f", v)

// .card: forest bg, 12pt radius, optional 1pt border, 14pt inner padding
@Composable
fun DCard(
    modifier: Modifier = Modifier,
    border: Color? = null,
    bg: Color = Pv.forest,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same 12dp shape is used for the clip and the border, so the outline follows the rounded
    // corners.
    val shape = RoundedCornerShape(12.dp)
    // The outer padding comes before clip and background, so it acts as a transparent margin
    // around the card rather than part of the filled area.
    var m = modifier
        .padding(start = 14.dp, top = 8.dp, end = 14.dp)
        .fillMaxWidth()
        .clip(shape)
        .background(bg)
    // The border is added after the background, so it is drawn over the fill's edge.
    if (border != null) m = m.border(1.dp, border, shape)
    // The tap is attached before the inner padding, so the whole card face, padding included, is
    // the tap target.
    if (onClick != null) m = m.tap(onClick = onClick)
    // The 14dp inner padding is applied last, so it insets only the content and not the background
    // or border.
    Column(modifier = m.padding(14.dp), content = content)
}

// .card-label: 11pt bold, tracking 0.88, in the accent color, bottom 4pt
@Composable
fun CardLabel(text: String, color: Color, modifier: Modifier = Modifier) {
    PvText(
        text = text,
        fontSize = 11f,
        fontWeight = FontWeight.Bold,
        color = color,
        letterSpacing = 0.88.sp,
        softWrap = true,
        modifier = modifier.padding(bottom = 4.dp),
    )
}

// .sec-head: heading with optional top divider; PRO pill; optional right slot
@Composable
fun SH(
    text: String,
    color: Color = Pv.sectionGrey,
    top: Boolean = true,
    pro: Boolean = false,
    right: @Composable (RowScope.() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
    ) {
        // The 1dp divider at 6% white is drawn only when top is true. The Column's 8dp top padding
        // sits above it either way.
        if (top) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Locale.ROOT keeps the uppercasing independent of the device locale, so letters such
            // as "i" do not change under Turkish rules.
            Text(
                text = text.uppercase(Locale.ROOT),
                color = color,
                fontFamily = Inter,
                fontWeight = FontWeight.Bold,
                fontSize = 10.sp,
                letterSpacing = 1.4.sp,
                modifier = Modifier.weight(1f, fill = !pro),
            )
            // When pro is false, the text fills all spare width and pushes the right slot to the
            // end. When pro is true, the text weight does not fill, so the pill sits right after
            // the text, and this Spacer takes the leftover width instead.
            if (pro) {
                ProPill()
                Spacer(Modifier.weight(1f))
            }
            // The slot is invoked with this RowScope as its receiver, so caller content can use
            // weight or align inside the heading row.
            right?.invoke(this)
        }
    }
}

// .pro : copper tinted capsule with a 30%-copper border
@Composable
fun ProPill(modifier: Modifier = Modifier) {
    val shape = RoundedCornerShape(4.dp)
    // The start padding comes before the clip, so it gives a gap from the preceding text outside
    // the tinted capsule. The final padding insets the letters inside the border.
    PvText(
        text = "PRO",
        fontSize = 8.5f,
        color = Pv.copper,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        modifier = modifier
            .padding(start = 5.dp)
            .clip(shape)
            .background(Pv.copper.copy(alpha = 0.15f))
            .border(1.dp, Pv.copper.copy(alpha = 0.3f), shape)
            .padding(horizontal = 5.dp, vertical = 1.dp),
    )
}

// The vertical "⋮" menu trigger
@Composable
fun Dots(description: String, onClick: () -> Unit) {
    // The tap is attached before the padding, which widens the touch target beyond the glyph
    // itself.
    PvText(
        text = "⋮",
        fontSize = 19f,
        color = Pv.sage,
        modifier = Modifier
            .tap(contentDescription = description, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

// Full-screen scrim that closes on tap or back; the panel sits at the top end,
// below the status bar, and scrolls in place.
@Composable
fun DotsMenu(
    onClose: () -> Unit,
    border: Color = Pv.copper.copy(alpha = 0.2f),
    minWidth: Int = 210,
    bg: Color = Pv.forest,
    pad: PaddingValues = PaddingValues(12.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // System back calls onClose only while the menu is in composition, and the caller must then
    // remove it.
    BackHandler(onBack = onClose)
    // The scrim covers the whole screen at 55% black, and a tap anywhere outside the panel calls
    // onClose.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.55f))
            .tap(onClick = onClose, contentDescription = "Close menu"),
    ) {
        val shape = RoundedCornerShape(10.dp)
        // The panel is anchored top-end, 48dp below the status-bar inset, and is between minWidth
        // and 280dp wide. The shadow comes before the clip so it is not cut off. verticalScroll
        // comes before pad, so the padding scrolls with the content when the menu is taller than
        // the screen.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(top = 48.dp, end = 14.dp)
                .widthIn(min = minWidth.dp, max = 280.dp)
                .shadow(16.dp, shape)
                .clip(shape)
                .background(bg)
                .border(1.dp, border, shape)
                .tap(onClick = {}) // swallow taps so the backdrop doesn't dismiss
                .verticalScroll(rememberScrollState())
                .padding(pad),
            content = content,
        )
    }
}

// .dots-div
@Composable
fun MenuDivider() {
    // The vertical padding is applied before the height and background, so only the 1dp line is
    // painted. The divider takes 21dp in total.
    Spacer(
        Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(Pv.white(0.08f)),
    )
}

// .dots-head, copper at .65, 10pt bold, tracking .6
@Composable
fun MenuHead(text: String, color: Color = Color(0xFFD2691E).copy(alpha = 0.65f), top: Int = 0) {
    // top is in dp and adds space above the heading, for example when it follows an earlier group
    // in the same menu.
    PvText(
        text = text,
        fontSize = 10f,
        fontWeight = FontWeight.Bold,
        color = color,
        letterSpacing = 0.6.sp,
        softWrap = true,
        modifier = Modifier.padding(top = top.dp, bottom = 8.dp),
    )
}

// .d-row + d-toggle: label | branded toggle (default bottom inset 10)
@Composable
fun MenuToggle(label: String, on: Boolean, bottom: Int = 10, set: (Boolean) -> Unit) {
    // The row's bottom padding defaults to 10dp, and the bottom parameter can change it.
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth().padding(bottom = bottom.dp),
    ) {
        // The weighted label takes all the remaining width, which keeps the toggle pinned to the
        // row's end.
        PvText(
            text = label,
            fontSize = 11.5f,
            color = Pv.parch,
            modifier = Modifier.weight(1f),
        )
        // set receives the new checked value. The caller must feed it back through on, or the
        // toggle will not change.
        PvToggle(checked = on, onCheckedChange = set)
    }
}

// .d-seg: equal pills, 7pt radius, 5% surface, 8% border
@Composable
fun Seg(options: List<Pair<String, String>>, value: String, onPick: (String) -> Unit) {
    // Every pill has weight 1, so the options share the width equally whatever their label length.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        for ((key, label) in options) {
            // A pill is highlighted by key, not label. If no key matches value, no pill is
            // highlighted; if keys repeat, each matching pill is.
            val selected = key == value
            val shape = RoundedCornerShape(7.dp)
            // Taps report the option's key to onPick, while the label is used as the spoken
            // description. maxLines 1 keeps narrow pills on one line.
            PvText(
                text = label,
                fontSize = 10.5f,
                color = if (selected) Pv.copper else Pv.sage,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(if (selected) Pv.copper.copy(alpha = 0.15f) else Pv.white(0.05f))
                    .border(1.dp, if (selected) Pv.copper.copy(alpha = 0.35f) else Pv.white(0.08f), shape)
                    .tap(contentDescription = label) { onPick(key) }
                    .padding(6.dp),
            )
        }
    }
}

// .d-note — muted caption under a control
@Composable
fun MenuNote(text: String, top: Int = 4) {
    // Captions sit 4dp below the control by default, with a fixed 12sp line height for wrapped
    // text.
    PvText(
        text = text,
        fontSize = 9f,
        color = mg(0.5f),
        lineHeight = 12.sp,
        modifier = Modifier.padding(top = top.dp),
    )
}

// Bottom sheet: full-screen dialog, tap outside closes; 16pt top-corner card with a drag handle,
// at most 85% of the screen height, scrolling in place.
@Composable
fun DSheet(onClose: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // Turning off the platform default width lets the dialog span the full screen, so the card can
    // reach both edges. Back presses are routed to onClose through onDismissRequest.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // The constraints give maxHeight for the card cap. Taps on the empty area around the card
        // call onClose.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .tap(onClick = onClose),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The height cap comes before verticalScroll, so content beyond 85% scrolls inside the
            // card; on an 800dp-tall window the card stops at 680dp. The navigation-bar inset is
            // added inside the scroll, after the 28dp bottom padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight * 0.85f)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(Pv.forest)
                    .tap(onClick = {}) // don't dismiss when tapping inside the card
                    .verticalScroll(rememberScrollState())
                    .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 28.dp)
                    .navigationBarsPadding(),
            ) {
                // A 36×4dp rounded bar centered above the content. Only the look of a handle is
                // drawn here; no drag handling is attached.
                Box(
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 14.dp)
                        .size(36.dp, 4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Pv.white(0.15f)),
                )
                content()
            }
        }
    }
}

// Sheet button — 9pt radius, centered bold label, 11pt×14pt padding
@Composable
fun SheetButton(label: String, bg: Color, fg: Color, modifier: Modifier = Modifier, border: Color? = null, onClick: () -> Unit) {
    // The background and optional border share the same 9dp radius, so the outline matches the
    // clipped fill.
    var m = modifier.clip(RoundedCornerShape(9.dp)).background(bg)
    if (border != null) m = m.border(1.dp, border, RoundedCornerShape(9.dp))
    // The tap sits before the padding, so the whole pill is tappable. The label doubles as the tap
    // description and is kept to one line.
    PvText(text = label, fontSize = 13f, color = fg, fontWeight = FontWeight.Bold, maxLines = 1, textAlign = TextAlign.Center, modifier = m.tap(contentDescription = label, onClick = onClick).padding(horizontal = 14.dp, vertical = 11.dp))
}

// .nav-tile: forest panel with a caller-chosen border; icon, bold title, then the sub slot
@Composable
fun NavTile(
    icon: String,
    title: String,
    modifier: Modifier = Modifier,
    border: Color,
    onClick: () -> Unit,
    sub: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(11.dp)
    // The caller supplies the size through modifier. The tap uses the title as its description and
    // covers the whole panel.
    Column(
        modifier = modifier
            .clip(shape)
            .background(Pv.forest)
            .border(1.dp, border, shape)
            .tap(contentDescription = title, onClick = onClick)
            .padding(12.dp),
    ) {
        // The icon is a plain string drawn at 20sp, so a single emoji or symbol fits here.
        Text(text = icon, fontSize = 20.sp, modifier = Modifier.padding(bottom = 4.dp))
        PvText(text = title, fontSize = 12f, color = Pv.parch, fontWeight = FontWeight.Bold)
        // The sub slot follows the title in this ColumnScope and can add any number of lines.
        sub()
    }
}

// Full-width quick-link row (.more-row) — 7% green surface, 12% green border, chevron trailing
@Composable
fun LinkRow(title: String, sub: String, top: Int = 10, pro: Boolean = false, onClick: () -> Unit) {
    val shape = RoundedCornerShape(10.dp)
    // The top spacing is set by the caller in dp (default 10), so rows can be stacked tightly or
    // split into groups.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(start = 14.dp, top = top.dp, end = 14.dp)
            .fillMaxWidth()
            .clip(shape)
            .background(Color(0xFF7A9E74).copy(alpha = 0.07f))
            .border(1.dp, Color(0xFF7A9E74).copy(alpha = 0.12f), shape)
            .tap(contentDescription = title, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
    ) {
        // The text column takes weight 1, which pushes the chevron to the far end.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PvText(text = title, fontSize = 13f, fontWeight = FontWeight.Medium, color = Pv.parch)
                // When pro is true, the pill sits on the title's line, inset by its own start
                // padding.
                if (pro) ProPill()
            }
            PvText(text = sub, fontSize = 11f, color = Pv.sage, modifier = Modifier.padding(top = 1.dp))
        }
        PvText(text = "›", fontSize = 18f, color = Pv.copper)
    }
}

// .step-btn: accent-tinted square with a bold "+" / "-" label
@Composable
fun StepButton(label: String, color: Color, size: Int = 34, onClick: () -> Unit) {
    val shape = RoundedCornerShape(9.dp)
    // size is in dp, so the button is a 34dp square by default.
    Box(
        contentAlignment = Alignment.Center,
        modifier = Modifier
            .size(size.dp)
            .clip(shape)
            .background(color.copy(alpha = 0.12f))
            .border(1.dp, color.copy(alpha = 0.3f), shape)
            .tap(contentDescription = if (label == "+") "Increase" else "Decrease", onClick = onClick),
    ) {
        PvText(text = label, fontSize = 17f, fontWeight = FontWeight.Bold, color = color)
    }
}

// Swatch dot (.stack-legend row)
@Composable
fun Swatch(color: Color, text: String, size: Float = 8.5f) {
    Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
        // The swatch stays a fixed 8dp square whatever text size is given.
        Box(Modifier.size(8.dp).clip(RoundedCornerShape(2.dp)).background(color))
        PvText(text = text, fontSize = size, color = Pv.sage, maxLines = 1)
    }
}

// .stack-bar: coloured segments proportional to parts; non-positive parts are left out
@Composable
fun StackBar(parts: List<Pair<Color, Double>>, height: Int = 10) {
    // A sum of zero or less falls back to 1.0, so the division below never uses zero. An empty
    // list just draws an empty rounded track.
    val total = parts.sumOf { it.second }.takeIf { it > 0 } ?: 1.0
    // Integer division sets the corner radius: the default height 10 gives 5dp, and height 5 gives
    // 2dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .clip(RoundedCornerShape((height / 2).dp)),
        horizontalArrangement = Arrangement.spacedBy(1.dp),
    ) {
        // Weights are relative, and each one is raised to at least 0.004. For parts 990 and 1, the
        // smaller weight rises from about 0.001 to 0.004, so the thin segment stays visible.
        parts.filter { it.second > 0 }.forEach { (color, value) ->
            Box(Modifier.weight((value / total).toFloat().coerceAtLeast(0.004f)).height(height.dp).background(color))
        }
    }
}

// .od-bar: 0–1 fill (clamped) on the track
@Composable
fun MiniBar(frac: Float, color: Color, height: Int = 5, track: Color = Pv.white(0.08f)) {
    // The track is always full width; only the inner box reflects frac.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height.dp)
            .clip(RoundedCornerShape((height / 2f).dp))
            .background(track),
    ) {
        // The fraction is clamped, so 1.3 draws a full bar and -0.2 draws none. The fill is
        // clipped to the same radius as the track, so its leading edge is rounded too.
        Box(
            modifier = Modifier
                .fillMaxWidth(frac.coerceIn(0f, 1f))
                .height(height.dp)
                .clip(RoundedCornerShape((height / 2f).dp))
                .background(color),
        )
    }
}

// Spacing shortcuts
@Composable fun Gap(h: Int) { Spacer(Modifier.height(h.dp)) }
/**
 * Gap and HGap take whole dp values for vertical and horizontal spacing between siblings.
 */
@Composable fun HGap(w: Int) { Spacer(Modifier.width(w.dp)) }
