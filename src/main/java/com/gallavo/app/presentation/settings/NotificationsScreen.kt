/*
 * Builds the notification settings screen in Jetpack Compose, along with the row, header and
 * picker pieces it is made from. NotificationsScreen reads AlertSettings and the prompt counter
 * from NotificationsViewModel, and every control writes back through vm.update with a changed copy
 * of the settings. Pickers never open directly: a row fills the single choice state with a
 * SetChoice, and ChoiceSheet shows it until a pick or a dismissal sets it back to null. Permission
 * state is kept in allowed, which is refreshed on resume and after the permission request. It
 * drives the blocked banner, the row captions and whether the explanation dialog appears before
 * the system prompt.
 */
package com.gallavo.app.presentation.settings

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.domain.model.AlertSettings
import com.gallavo.app.presentation.common.DialogButton
import com.gallavo.app.presentation.common.LocalRowLabel
import com.gallavo.app.presentation.common.LocalToaster
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvDialog
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.common.PvToggle
import com.gallavo.app.presentation.common.scrollbar
import com.gallavo.app.presentation.common.tap
import com.gallavo.app.presentation.licence.LocalPlan
import com.gallavo.app.presentation.licence.ProLockCard
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.presentation.theme.Inter
import java.util.Locale

/**
 * Screen state lives in three places: the view model flows, remembered Compose state for dialogs
 * and permission, and composition locals for the toaster, app lock and plan.
 */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    vm: NotificationsViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so collection pauses while the screen is below STARTED, and
    // each recomposition reads the latest settings snapshot s.
    val s by vm.settings.collectAsStateWithLifecycle()
    // asked is compared with 0 and with the range 0..1 below. Both dialog buttons call
    // vm.markAsked, and the view model decides how that moves the number.
    val asked by vm.asked.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val toaster = LocalToaster.current

    // Whether the OS lets the app post notifications; re-checked whenever the screen resumes.
    var allowed by remember { mutableStateOf(AlertNotifier.canPost(context)) }
    // The user can change the permission in system settings while the app is in the background, so
    // without this re-check the value read when first remembered would go stale.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { allowed = AlertNotifier.canPost(context) }

    // explain shows the "Turn on reminders?" dialog. It is set by the first-visit effect, by
    // turning on a master switch, or by tapping the blocked banner.
    var explain by remember { mutableStateOf(false) }
    // One slot serves every picker on the screen: a non-null SetChoice opens ChoiceSheet, and the
    // sheet's onClose sets it back to null, so only one sheet can be open at a time.
    var choice by remember { mutableStateOf<SetChoice?>(null) }

    // The granted flag passed to the callback is ignored, and allowed is read again from canPost
    // so it always comes from the same check as the resume path.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { allowed = AlertNotifier.canPost(context) }

    // POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions
    // needsPrompt stays false even when posting is blocked.
    val needsPrompt = Build.VERSION.SDK_INT >= 33 && !allowed

    // Offer the explanation once, when alerts are blocked and the user was never asked.
    var offered by remember { mutableStateOf(false) }
    // Keyed on asked and needsPrompt, so it re-runs when the counter loads or the permission
    // changes. offered uses plain remember, so a fresh entry to the screen can offer again.
    // Example: the screen opens with asked 0 and alerts blocked, so the dialog shows; tapping Not
    // now calls markAsked, asked changes and the effect re-runs, but offered is already true, so
    // nothing reopens.
    LaunchedEffect(asked, needsPrompt) {
        if (!offered && needsPrompt && asked == 0) {
            offered = true
            explain = true
        }
    }

    // This is nullable: when no app lock is provided, openSystem skips the suppress call.
    val lock = LocalAppLock.current

    // Called only when a master switch goes from off to on. It reuses the banner's 0..1 rule, so
    // the dialog can return on a later toggle while asked stays in that range.
    fun turnedOn() {
        if (needsPrompt && asked in 0..1) explain = true
    }

    // Opens this app's page in the system notification settings, using
    // ACTION_APP_NOTIFICATION_SETTINGS with the package name as the extra.
    fun openSystem() {
        // Runs before startActivity, so the lock is told before the settings screen comes to the
        // front and this activity stops.
        lock?.suppressNextStop()
        context.startActivity(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName),
        )
    }

    // A fixed app bar sits above a scrolling column, and only the inner column scrolls.
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Notifications", "Expiry alerts, achievements, email", onBack)

        val scroll = rememberScrollState()
        // The same scroll state feeds both scrollbar and verticalScroll, so the indicator tracks
        // the real offset.
        Column(
            Modifier
                .fillMaxSize()
                .scrollbar(scroll)
                .verticalScroll(scroll)
                .padding(bottom = 16.dp),
        ) {
            // The banner appears whenever posting is blocked, on any API level. Its tap either
            // explains or opens settings.
            if (!allowed) {
                Spacer(Modifier.height(10.dp))
                RowGroup {
                    SetRow(
                        label = "Notifications are off",
                        sub = "Android is blocking Gallavo’s alerts, so you may miss expiry alerts. Tap to turn them on in system settings.",
                        icon = "🔕",
                        labelColor = Pv.claretLight,
                        last = true,
                        onClick = {
                            // Explain first while the system prompt can still be shown; otherwise open settings.
                            if (needsPrompt && asked in 0..1) explain = true else openSystem()
                        },
                    ) { Arrow() }
                }
            }

            // ── Delivery ──
            SectionHeader("Delivery")
            RowGroup {
                // current is both the shown value and the sheet's selected option. The picker
                // callback maps the label back by exact string match, so the option text and this
                // comparison must stay identical.
                val current = if (s.dailyDigest) "Daily digest" else "Individual alerts"
                SetRow(
                    label = "Delivery",
                    sub = "One daily summary of everything due, or a notification for each item",
                    last = true,
                    onClick = {
                        val opts = listOf("Daily digest", "Individual alerts")
                        choice = SetChoice("Delivery", opts, current) { v ->
                            vm.update { it.copy(dailyDigest = v == "Daily digest") }
                        }
                    },
                    right = {
                        Value(current)
                        Arrow()
                    },
                )
            }

            // ── Expiry alerts ──
            SectionHeader("Expiry alerts")
            RowGroup {
                // Turning the master switch on also calls turnedOn, which may open the
                // explanation; turning it off only writes the setting. offNote swaps the caption
                // for "Off in system settings" while allowed is false.
                SetRow(
                    label = "Expiry alerts",
                    sub = offNote(allowed, "Master switch — disabling overrides all expiry sub-settings"),
                    right = {
                        PvToggle(
                            checked = s.expiryOn,
                            onCheckedChange = { on ->
                                vm.update { it.copy(expiryOn = on) }
                                if (on) turnedOn()
                            },
                        )
                    },
                )
                // WindowRow hands back a SetChoice with an empty onPick, and this copy supplies
                // the real one. days(v) reads the text before the first space as an integer, so
                // "30 Days" stores 30; a label that doesn't start with a number would make toInt
                // throw.
                WindowRow(
                    "Alert window",
                    "Alert for items expiring within...",
                    s.expiryWindow,
                ) { c -> choice = c.copy(onPick = { v -> vm.update { a -> a.copy(expiryWindow = days(v)) } }) }
                // Only this toggle changes expirySound. The effect row below reads the same flag
                // to grey itself out.
                SetRow(
                    label = "Alert sound",
                    sub = "Play a sound for expiry alerts",
                    right = {
                        PvToggle(
                            checked = s.expirySound,
                            onCheckedChange = { on -> vm.update { it.copy(expirySound = on) } },
                        )
                    },
                )
                // SoundEffectRow sets last = true itself, so it must stay the final row of the
                // group for the divider layout to hold.
                SoundEffectRow("Choose the sound played for expiry alerts", s.expirySound) { choice = it }
            }

            // ── Rotation alerts ──
            SectionHeader("Rotation alerts")
            RowGroup {
                SetRow(
                    label = "Rotation alerts",
                    sub = offNote(allowed, "Master switch — alerts when items are due for rotation"),
                    right = {
                        PvToggle(
                            checked = s.rotationOn,
                            onCheckedChange = { on ->
                                vm.update { it.copy(rotationOn = on) }
                                if (on) turnedOn()
                            },
                        )
                    },
                )
                // Follows the same pattern as the expiry window, but the copy also retitles the
                // sheet to "Rotation alert window"; the expiry sheet keeps WindowRow's "Alert
                // window" title.
                WindowRow(
                    "Alert window",
                    "Alert when rotation is due within...",
                    s.rotationWindow,
                ) { c ->
                    choice = c.copy(
                        title = "Rotation alert window",
                        onPick = { v -> vm.update { a -> a.copy(rotationWindow = days(v)) } },
                    )
                }
                SetRow(
                    label = "Alert sound",
                    sub = "Play a sound for rotation alerts",
                    right = {
                        PvToggle(
                            checked = s.rotationSound,
                            onCheckedChange = { on -> vm.update { it.copy(rotationSound = on) } },
                        )
                    },
                )
                SoundEffectRow("Choose the sound played for rotation alerts", s.rotationSound) { choice = it }
            }

            // ── Low / out of stock · Other alerts ──
            val plan = LocalPlan.current
            // plan comes from a composition local, so a plan change recomposes this branch without
            // involving the view model.
            val pro = plan.isPro
            // On a free plan, both Pro sections are replaced by lock cards, and the stored low
            // stock and other settings are neither shown nor changed here.
            if (!pro) {
                ProLockCard("Low / out of stock alerts section")
                ProLockCard("Other alerts section")
            } else {
                SectionHeader("Low / out of stock", badge = { TierBadge("Pro") })
                RowGroup {
                    SetRow(
                        label = "Low stock alerts",
                        sub = offNote(allowed, "Master switch — alert when items fall below minimum quantity"),
                        right = {
                            PvToggle(
                                checked = s.lowStockOn,
                                onCheckedChange = { on ->
                                    vm.update { it.copy(lowStockOn = on) }
                                    if (on) turnedOn()
                                },
                            )
                        },
                    )
                    // Built inline rather than with WindowRow because it draws from
                    // LOW_STOCK_WINDOWS and titles the sheet "Re-alert interval". The chosen label
                    // is parsed by days in the same way.
                    SetRow(
                        label = "Alert window",
                        sub = "Remind again if still low after...",
                        onClick = {
                            val opts = AlertSettings.LOW_STOCK_WINDOWS.map { AlertSettings.windowLabel(it) }
                            choice = SetChoice("Re-alert interval", opts, AlertSettings.windowLabel(s.lowStockWindow)) { v ->
                                vm.update { a -> a.copy(lowStockWindow = days(v)) }
                            }
                        },
                        right = {
                            Value(AlertSettings.windowLabel(s.lowStockWindow))
                            Arrow()
                        },
                    )
                    SetRow(
                        label = "Alert sound",
                        sub = "Play a sound for low stock alerts",
                        right = {
                            PvToggle(
                                checked = s.lowStockSound,
                                onCheckedChange = { on -> vm.update { it.copy(lowStockSound = on) } },
                            )
                        },
                    )
                    SoundEffectRow("Choose the sound played for low stock alerts", s.lowStockSound) { choice = it }
                }
                SectionHeader("Other alerts", badge = { TierBadge("Pro") })
                // This caption sits between the header and the group, outside RowGroup, so it has
                // no card background.
                PvText(
                    "'Other' items includes: battery recharge due, permethrin re-treatment due, gun cleaning due, trap checks due, and any other custom reminders.",
                    fontSize = 10.5f,
                    color = Pv.sage.copy(alpha = 0.55f),
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 8.dp),
                    lineHeight = 15.75.sp,
                )
                RowGroup {
                    SetRow(
                        label = "Other alerts",
                        sub = offNote(allowed, "Master switch — enables all non-expiry, non-rotation alerts"),
                        right = {
                            PvToggle(
                                checked = s.otherOn,
                                onCheckedChange = { on ->
                                    vm.update { it.copy(otherOn = on) }
                                    if (on) turnedOn()
                                },
                            )
                        },
                    )
                    // Uses OTHER_WINDOWS, an option list separate from the expiry and rotation
                    // windows.
                    SetRow(
                        label = "Alert window",
                        sub = "Alert when task is due within...",
                        onClick = {
                            val opts = AlertSettings.OTHER_WINDOWS.map { AlertSettings.windowLabel(it) }
                            choice = SetChoice("Alert window", opts, AlertSettings.windowLabel(s.otherWindow)) { v ->
                                vm.update { a -> a.copy(otherWindow = days(v)) }
                            }
                        },
                        right = {
                            Value(AlertSettings.windowLabel(s.otherWindow))
                            Arrow()
                        },
                    )
                    SetRow(
                        label = "Alert sound",
                        sub = "Play a sound for other alerts",
                        right = {
                            PvToggle(
                                checked = s.otherSound,
                                onCheckedChange = { on -> vm.update { it.copy(otherSound = on) } },
                            )
                        },
                    )
                    SoundEffectRow("Choose the sound played for other alerts", s.otherSound) { choice = it }
                }
            }

            // ── In-app ──
            SectionHeader("In-app")
            // These toggles never call turnedOn, so they never bring up the permission
            // explanation.
            RowGroup {
                SetRow(
                    label = "Achievement toasts",
                    sub = "In-app toast when module achievement earned",
                    right = {
                        PvToggle(
                            checked = s.achievementToasts,
                            onCheckedChange = { on -> vm.update { it.copy(achievementToasts = on) } },
                        )
                    },
                )
                SetRow(
                    label = "Goal toasts",
                    sub = "In-app toast when a dashboard goal is achieved",
                    right = {
                        PvToggle(
                            checked = s.goalToasts,
                            onCheckedChange = { on -> vm.update { it.copy(goalToasts = on) } },
                        )
                    },
                )
                SetRow(
                    label = "Module update badge",
                    sub = "Amber badge when update available",
                    last = true,
                    right = {
                        PvToggle(
                            checked = s.moduleUpdateBadge,
                            onCheckedChange = { on -> vm.update { it.copy(moduleUpdateBadge = on) } },
                        )
                    },
                )
            }

            // ── Weekly email ── (Subscription-gated; every control only shows a toast)
            val subscriptionToast = { toaster.show("The weekly email comes with a Subscription", null) {} }
            // spread pushes the Subscription badge to the far right edge, unlike the other
            // headers, where the badge sits 4dp after the caption.
            SectionHeader("Weekly email", spread = true, badge = { TierBadge("Subscription") })
            // locked dims the whole group to 75% opacity. The toggles below are fixed at false,
            // and every tap, on a row or on a switch, only shows the toast.
            RowGroup(locked = true) {
                SetRow("Weekly email summary", "Opt-in. Default off.", onClick = subscriptionToast) {
                    PvToggle(checked = false, onCheckedChange = { subscriptionToast() })
                }
                SetRow("Summary email day", null, onClick = subscriptionToast) { Arrow() }
                SetRow("Summary categories", null, onClick = subscriptionToast) { Arrow() }
                SetRow(
                    "Cloud backup failure alert", "Alert if backup fails or >48 hours old",
                    last = true,
                    onClick = subscriptionToast,
                ) {
                    PvToggle(checked = false, onCheckedChange = { subscriptionToast() })
                }
            }
        }
    }

    // Shown only while explain is true. Both buttons clear it before acting.
    if (explain) {
        PvDialog(
            title = "Turn on reminders?",
            message = buildAnnotatedString {
                append(
                    "Gallavo reminds you before food and medicine expire, and when items are due " +
                        "for rotation. Android will ask you to allow notifications.",
                )
            },
            buttons = listOf(
                DialogButton("Not now") {
                    // Both buttons call markAsked, while onDismiss below only hides the dialog and
                    // records nothing.
                    explain = false
                    vm.markAsked()
                },
                DialogButton("Continue", color = Pv.copper) {
                    // explain is cleared before launching, so the dialog is gone by the time the
                    // system prompt appears.
                    explain = false
                    vm.markAsked()
                    // The runtime prompt needs API 33; older versions get the settings page
                    // instead.
                    if (Build.VERSION.SDK_INT >= 33) {
                        // The result arrives in the launcher callback, which re-reads canPost and
                        // updates allowed, and with it the banner and the row captions.
                        permLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        openSystem()
                    }
                },
            ),
            onDismiss = { explain = false },
        )
    }

    // Closing by the scrim, by back, or by picking an option all route to onClose, which empties
    // the slot and removes the sheet.
    choice?.let { c ->
        ChoiceSheet(c, onClose = { choice = null })
    }
}

// ---------------- building blocks ----------------

/** Upper-case section caption with an optional trailing badge. */
@Composable
fun SectionHeader(text: String, spread: Boolean = false, badge: (@Composable () -> Unit)? = null) {
    // With spread true, SpaceBetween places the badge at the far end; otherwise the badge follows
    // the caption with a 4dp gap.
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, top = 14.dp, end = 16.dp, bottom = 4.dp),
        horizontalArrangement = if (spread) Arrangement.SpaceBetween else Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Locale.ROOT keeps upper-casing the same under every device locale, avoiding
        // language-specific mappings such as the Turkish dotted i.
        Text(
            text.uppercase(Locale.ROOT),
            color = Pv.sage.copy(alpha = 0.55f),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = Inter,
            letterSpacing = 1.4.sp,
        )
        // Nothing is drawn when badge is null.
        badge?.invoke()
    }
}

/** Small tinted tag drawn in [color]. */
@Composable
fun HeaderTag(text: String, color: Color) {
    // The same shape is used for both clip and border, so the tint and the outline follow the 4dp
    // corners. Padding comes last in the chain, so the background covers the padded area.
    val shape = RoundedCornerShape(4.dp)
    PvText(
        text, fontSize = 8f, color = color,
        modifier = Modifier
            .clip(shape)
            .background(color.copy(alpha = 0.15f))
            .border(1.dp, color.copy(alpha = 0.3f), shape)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        fontWeight = FontWeight.SemiBold,
    )
}

/** Tier micro-badge ("Pro" / "Subscription"). */
@Composable
fun TierBadge(text: String) {
    // One tint drives both the text colour and, at 15% alpha, the pill background.
    val tint = Color(0xFF2471A3)
    Text(
        text,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(tint.copy(alpha = 0.15f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = tint,
        fontSize = 9.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = Inter,
        letterSpacing = 0.72.sp,
    )
}

@Composable
fun RowGroup(locked: Boolean = false, content: @Composable ColumnScope.() -> Unit) {
    // Padding is applied before clip, so the 12dp side margins stay outside the rounded 10dp card,
    // and the rows' own backgrounds are clipped to its corners.
    val base = Modifier
        .padding(start = 12.dp, end = 12.dp, bottom = 8.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp))
    // Greyed when locked — content stays visible.
    Column(if (locked) base.alpha(0.75f) else base, content = content)
}

/**
 * Draws one settings row: an optional icon, the label and caption on the left, the right slot on
 * the right, and a 1dp divider under every row except the last.
 */
@Composable
fun SetRow(
    label: String,
    sub: String?,
    icon: String? = null,
    labelColor: Color = Pv.parch,
    locked: Boolean = false,
    last: Boolean = false,
    onClick: (() -> Unit)? = null,
    pro: Boolean = false,
    right: @Composable () -> Unit,
) {
    // Pro-only rows on a free plan are replaced by the unlock card.
    val proLocked = pro && !LocalPlan.current.isPro
    // The early return still draws the divider, so a locked row keeps the same separation from its
    // neighbours as a normal one.
    if (proLocked) {
        Column(Modifier.fillMaxWidth().background(Pv.forest).padding(vertical = 4.dp)) {
            ProLockCard(label)
        }
        if (!last) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
        return
    }
    Column(Modifier.fillMaxWidth().background(Pv.forest)) {
        var base: Modifier = Modifier.fillMaxWidth()
        // Only rows with an onClick get tap. Passing null, as SoundEffectRow does while sound is
        // off, leaves the row inert.
        if (onClick != null) base = base.tap(onClick = onClick)
        // alpha is applied before heightIn and padding, so it dims the whole row. The 52dp minimum
        // keeps rows without a caption at the same height floor.
        Row(
            (if (locked) base.alpha(0.75f) else base)
                .heightIn(min = 52.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (icon != null) {
                Text(icon, fontSize = 18.sp)
            }
            // weight(1f) gives the text column the leftover width, so the right slot keeps its own
            // size and long captions wrap instead of pushing it off.
            Column(Modifier.weight(1f)) {
                if (pro) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight with fill = false lets the one-line label shrink when space is
                        // short, so the PRO tag after it stays visible.
                        PvText(
                            label, fontSize = 13.5f, color = labelColor,
                            modifier = Modifier.weight(1f, fill = false),
                            fontWeight = FontWeight.Medium, maxLines = 1,
                        )
                        PvText(
                            "PRO", fontSize = 8.5f, color = Pv.copper,
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .clip(RoundedCornerShape(4.dp))
                                .background(Pv.copper.copy(alpha = 0.15f))
                                .padding(horizontal = 5.dp, vertical = 1.dp),
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                } else {
                    PvText(label, fontSize = 13.5f, color = labelColor, fontWeight = FontWeight.Medium, maxLines = 1)
                }
                // A null sub gives a single-line row, as used by the weekly email day and category
                // rows.
                if (sub != null) {
                    PvText(
                        sub, fontSize = 11f, color = Pv.sage,
                        modifier = Modifier.padding(top = 1.dp),
                        lineHeight = 15.4.sp,
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Provides the row's label to whatever the right slot draws, so that content can
                // read it through LocalRowLabel without taking it as a parameter.
                CompositionLocalProvider(LocalRowLabel provides label) { right() }
            }
        }
        // The divider sits inside the row's forest background, so it reads as a line on the card.
        if (!last) Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.06f)))
    }
}

@Composable
fun Value(text: String) {
    // Caps the value text at 100dp so a long label can't crowd the arrow and the row text.
    PvText(text, fontSize = 12f, color = Pv.sage, modifier = Modifier.widthIn(max = 100.dp))
}

@Composable
fun Arrow() {
    PvText("›", fontSize = 14f, color = Pv.sage.copy(alpha = 0.4f))
}

/** "Alert window" row offering [AlertSettings.WINDOWS]; callers supply the real onPick via copy. */
@Composable
private fun WindowRow(label: String, sub: String, days: Int, open: (SetChoice) -> Unit) {
    // current is used for both the shown value and the sheet's selected option. ChoiceSheet
    // matches by string equality, so a check appears only if windowLabel(days) equals one of the
    // labels built from WINDOWS.
    val current = AlertSettings.windowLabel(days)
    SetRow(
        label, sub,
        onClick = {
            val opts = AlertSettings.WINDOWS.map { AlertSettings.windowLabel(it) }
            open(SetChoice("Alert window", opts, current) { })
        },
        right = { Value(current); Arrow() },
    )
}

/** "Alert sound effect" row: only "Default" exists; greyed and inert while the group's sound is off. */
@Composable
private fun SoundEffectRow(sub: String, soundOn: Boolean, open: (SetChoice) -> Unit) {
    // When sound is off, the row is dimmed through locked and onClick is null, so it can't open
    // the sheet. last = true makes it the closing row of its group.
    SetRow(
        "Alert sound effect", sub, locked = !soundOn, last = true,
        onClick = if (soundOn) {
            { open(SetChoice("Sound effect", listOf("Default"), "Default") { }) }
        } else null,
        right = {
            PvText(
                "Default", fontSize = 12f,
                color = Pv.sage.copy(alpha = 0.6f),
                modifier = Modifier
                    .background(Color.White.copy(alpha = 0.05f), RoundedCornerShape(6.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.10f), RoundedCornerShape(6.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
            )
        },
    )
}

/** "30 Days" -> 30: the number before the first space. */
private fun days(label: String): Int =
    label.substringBefore(' ').toInt()

/**
 * Whatever caption the caller passes is replaced while posting is blocked, so master switches show
 * the system state instead of their usual description.
 */
private fun offNote(allowed: Boolean, sub: String): String =
    if (allowed) sub else "Off in system settings"

/** A picker's title, its options, the option chosen now, and what picking one does. */
data class SetChoice(val title: String, val options: List<String>, val value: String, val onPick: (String) -> Unit)

@Composable
fun ChoiceSheet(c: SetChoice, onClose: () -> Unit) {
    // usePlatformDefaultWidth = false lets the dialog window span the full width, so the scrim and
    // the bottom sheet reach the screen edges.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // BoxWithConstraints exposes maxHeight for the sheet's height cap. Tapping the scrim
        // closes the sheet, and BottomCenter pins the sheet to the bottom.
        BoxWithConstraints(
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .tap(onClick = onClose),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // The sheet is capped at 70% of the available height, for example 560dp in an
            // 800dp-tall window, and the option list scrolls beyond that. navigationBarsPadding
            // comes after background, so the sheet colour extends behind the navigation bar while
            // the content stays above it.
            Column(
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeight * 0.7f)
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(Pv.forest)
                    // Consume taps so they don't reach the scrim behind the sheet.
                    .tap(onClick = {})
                    .padding(top = 20.dp, bottom = 8.dp)
                    .navigationBarsPadding(),
            ) {
                // A centred 36 by 4dp bar at the top of the sheet; no gesture is attached to it.
                Box(
                    Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 14.dp)
                        .size(36.dp, 4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Pv.white(0.2f)),
                )
                PvText(
                    c.title, fontSize = 14f, color = Pv.parch,
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 10.dp),
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.08f)))
                // Only the option list scrolls; the bar and the title stay fixed above it.
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    for (o in c.options) {
                        // Matching is by exact string, so c.value must be spelled exactly as in
                        // options for the check mark to show.
                        val selected = o == c.value
                        // onPick runs before onClose, so the setting is written before the choice
                        // slot is cleared and the sheet leaves composition.
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .tap(onClick = {
                                    c.onPick(o)
                                    onClose()
                                }),
                        ) {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 20.dp, vertical = 13.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                PvText(
                                    o, fontSize = 13.5f,
                                    color = if (selected) Pv.copper else Pv.parch,
                                    modifier = Modifier.weight(1f),
                                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                                )
                                if (selected) PvText("✓", fontSize = 16f, color = Pv.sage)
                            }
                            // Every option, including the last, gets a divider beneath it.
                            Spacer(Modifier.fillMaxWidth().height(1.dp).background(Pv.white(0.07f)))
                        }
                    }
                }
            }
        }
    }
}
