/*
 * Screens call register with an identity token and three callbacks when they take control, and
 * unregister with the same token when they leave. Other code reads dirty, canSave and save through
 * the public getters, which always hold either the latest registration or the no-op defaults.
 *
 * Provides two modal confirmation dialogs that share one card style and a private pill button,
 * plus a composition local whose default is a freshly constructed LeaveGuard. Each dialog only
 * reports the user's choice through its callbacks and never hides itself, so the caller must stop
 * composing it once a callback runs. The two dialogs handle dismissal differently: the
 * unsaved-changes dialog treats back or an outside tap as keeping the edit, while the resume
 * dialog ignores both.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.gallavo.app.presentation.theme.Pv

/**
 * Holds the unsaved-work callbacks of the currently registered screen: whether it is dirty,
 * whether it can be saved, and how to save it.
 *
 * Only the most recently registered owner is kept, not a stack.
 */
class LeaveGuard {
    private var owner: Any? = null
    var dirty: () -> Boolean = { false }; private set
    var canSave: () -> Boolean = { false }; private set
    /**
     * The default save calls its completion callback at once, so a caller waiting on onDone goes
     * ahead immediately when no screen is registered.
     */
    var save: (onDone: () -> Unit) -> Unit = { it() }; private set

    /**
     * Replaces the current registration. The [owner] token is stored so that a later
     * [unregister] only clears the registration it belongs to.
     */
    fun register(owner: Any, dirty: () -> Boolean, canSave: () -> Boolean, save: (onDone: () -> Unit) -> Unit) {
        this.owner = owner
        this.dirty = dirty; this.canSave = canSave; this.save = save
    }

    /**
     * Clears back to the default state, but only if [owner] is the same instance that made the
     * current registration; otherwise a stale unregister would wipe out a newer registration.
     */
    fun unregister(owner: Any) {
        // The identity check (!==) means a different object that is merely equal to the stored
        // token cannot clear the registration.
        if (this.owner !== owner) return
        this.owner = null
        dirty = { false }; canSave = { false }; save = { it() }
    }
}

/**
 * Readers get a new LeaveGuard() when no provider is present; as a static local, replacing the
 * provided value recomposes the whole provided subtree rather than tracking individual readers.
 */
val LocalLeaveGuard = staticCompositionLocalOf { LeaveGuard() }

/** Asks whether to leave an editor with unsaved changes: Discard, Keep Editing or Save. */
@Composable
fun UnsavedChangesDialog(
    canSave: Boolean,
    onDiscard: () -> Unit,
    onKeep: () -> Unit,
    onSave: () -> Unit,
) {
    // Back press or an outside tap calls onKeep, so dismissing never loses edits; turning off the
    // platform width lets the box below choose the card width.
    Dialog(
        onDismissRequest = onKeep,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The 24dp padding keeps a margin from the screen edges on narrow displays while the card
        // stays centred.
        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            val shape = RoundedCornerShape(14.dp)
            // widthIn before fillMaxWidth caps the card at 300dp. On a 360dp screen, 312dp is
            // available and the card is 300dp; on a 300dp screen it shrinks to 252dp.
            Column(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .fillMaxWidth()
                    .shadow(
                        30.dp,
                        shape,
                        ambientColor = Color.Black.copy(alpha = 0.5f),
                        spotColor = Color.Black.copy(alpha = 0.5f),
                    )
                    .clip(shape)
                    .background(Pv.forest)
                    .border(1.dp, Pv.white(0.08f), shape)
                    .padding(18.dp),
            ) {
                PvText(
                    "You have unsaved changes on this item. Leave without saving?",
                    13f,
                    Pv.parch,
                    modifier = Modifier.padding(bottom = 16.dp),
                    lineHeight = 19.5.sp,
                )
                // The row is as tall as its tallest pill, and each pill fills that height, so all
                // three match when a label such as "Discard Changes" wraps to two lines.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The equal weights split the width evenly: on a 300dp card, 264dp remains
                    // after padding, and after two 8dp gaps each pill gets about 82.7dp.
                    DialogPill("Discard Changes", Pv.claret, Color.White, Modifier.weight(1f).fillMaxHeight(), onClick = onDiscard)
                    DialogPill("Keep Editing", Pv.white(0.08f), Pv.parch, Modifier.weight(1f).fillMaxHeight(), onClick = onKeep)
                    // canSave is passed as enabled, so the Save pill is faded whenever the caller
                    // says saving is not possible.
                    DialogPill("Save", Pv.copper, Pv.deep, Modifier.weight(1f).fillMaxHeight(), canSave, onSave)
                }
            }
        }
    }
}

/** Pill button for the dialogs; a disabled pill is drawn at half alpha and ignores taps. */
@Composable
private fun DialogPill(
    label: String,
    bg: Color,
    fg: Color,
    modifier: Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // Alpha comes first, so the whole pill fades, background included. Padding comes after the tap
    // modifier, so the padded area counts as part of the tap target.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.5f)
            .clip(RoundedCornerShape(8.dp))
            .background(bg)
            .tap(enabled = enabled, onClick = onClick)
            .padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Two lines let longer labels wrap inside the narrow, evenly weighted pills instead of
        // being cut to one line.
        PvText(label, 12.5f, fg, fontWeight = FontWeight.Medium, maxLines = 2, textAlign = TextAlign.Center)
    }
}

/** Offers to continue or discard an edit that was interrupted when the app closed. */
@Composable
fun ResumeEditDialog(
    name: String,
    onContinue: () -> Unit,
    onDiscard: () -> Unit,
) {
    // The empty dismiss callback, along with disabling outside taps, forces an explicit choice.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false),
    ) {
        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            val shape = RoundedCornerShape(14.dp)
            Column(
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .fillMaxWidth()
                    .shadow(
                        30.dp,
                        shape,
                        ambientColor = Color.Black.copy(alpha = 0.5f),
                        spotColor = Color.Black.copy(alpha = 0.5f),
                    )
                    .clip(shape)
                    .background(Pv.forest)
                    .border(1.dp, Pv.white(0.08f), shape)
                    .padding(18.dp),
            ) {
                // This header is styled slightly larger and bolder than the body text that
                // follows.
                PvText(
                    "\u270f\ufe0f Unsaved changes",
                    14f,
                    Pv.parch,
                    Modifier.padding(bottom = 8.dp),
                    FontWeight.Medium,
                )
                // A blank name means a new item was being added
                PvText(
                    "Gallavo closed while you were " + (if (name.isBlank()) "adding an item" else "editing $name") + ". Your changes weren't saved.",
                    13f,
                    Pv.parch,
                    modifier = Modifier.padding(bottom = 16.dp),
                    lineHeight = 19.5.sp,
                )
                // Uses the same equal-height, equal-width layout as the three-pill row, here with
                // two pills of about 128dp each on a 300dp card.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    DialogPill("Discard Changes", Pv.claret, Color.White, Modifier.weight(1f).fillMaxHeight(), onClick = onDiscard)
                    // Continue takes the copper accent used for Save, marking it as the action
                    // that keeps the user's work.
                    DialogPill("Continue Editing", Pv.copper, Pv.deep, Modifier.weight(1f).fillMaxHeight(), onClick = onContinue)
                }
            }
        }
    }
}
