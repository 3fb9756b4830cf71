/*
 * Lets toasts be shown through a composition-local Toaster, and lets on-screen elements lift
 * toasts out of their way by publishing their height to ToastLift. ToastHost provides the
 * Toaster to its content and shows the latest toast at the bottom, above the lift, with up to
 * two actions, until it times out or an action is tapped.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

import com.gallavo.app.presentation.theme.Pv

/** Shows a short message, optionally with actions such as Undo. */
fun interface Toaster {
    fun show(message: String, actionLabel: String?, onAction: () -> Unit)

    /** As above with a second action; a toaster that can show only one drops it. */
    fun show(message: String, actionLabel: String?, onAction: () -> Unit, secondaryLabel: String?, onSecondary: () -> Unit) =
        show(message, actionLabel, onAction)
}

/** A toast on screen. */
private class Toast(
    val message: String,
    val actionLabel: String?,
    val onAction: () -> Unit,
    val secondaryLabel: String?,
    val onSecondary: () -> Unit,
)

/** Shows a message with no second argument and a no-op callback. */
fun Toaster.show(text: String) = show(text, null) {}

/** App-wide toaster; the default one does nothing. */
val LocalToaster = staticCompositionLocalOf { Toaster { _, _, _ -> } }

/**
 * Reports this element's height to [ToastLift] whenever its size changes, and resets the height
 * to zero when it leaves the composition.
 */
@Composable
fun Modifier.liftsToast(): Modifier {
    val density = LocalDensity.current
    DisposableEffect(Unit) {
        // Clears the lift once the element leaves, so toasts don't stay raised above nothing.
        onDispose { ToastLift.height = 0.dp }
    }
    // Pixels become dp with the current density, and when several elements lift toasts, the last
    // resize wins.
    return onSizeChanged { ToastLift.height = with(density) { it.height.toDp() } }
}

/** Provides [LocalToaster] to [content] and shows each toast for four seconds, six with actions. */
@Composable
fun ToastHost(content: @Composable () -> Unit) {
    var toast by remember { mutableStateOf<Toast?>(null) }
    val toaster = remember {
        object : Toaster {
            override fun show(message: String, actionLabel: String?, onAction: () -> Unit) =
                show(message, actionLabel, onAction, null) {}

            override fun show(message: String, actionLabel: String?, onAction: () -> Unit, secondaryLabel: String?, onSecondary: () -> Unit) {
                toast = Toast(message, actionLabel, onAction, secondaryLabel, onSecondary)
            }
        }
    }
    Box(Modifier.fillMaxSize()) {
        CompositionLocalProvider(LocalToaster provides toaster, content = content)
        toast?.let { t ->
            LaunchedEffect(t) {
                delay(if (t.actionLabel == null) 4000L else 6000L)
                if (toast === t) toast = null
            }
            val shape = RoundedCornerShape(10.dp)
            Row(
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp + ToastLift.height)
                    .widthIn(max = 420.dp)
                    .clip(shape)
                    .background(Pv.forest2)
                    .border(1.dp, Pv.white(0.1f), shape)
                    .padding(start = 14.dp, end = 6.dp, top = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                PvText(t.message, 12.5f, Pv.parch, Modifier.weight(1f, fill = false).padding(vertical = 8.dp))
                for ((label, action) in listOf(t.secondaryLabel to t.onSecondary, t.actionLabel to t.onAction)) {
                    if (label == null) continue
                    PvText(
                        label, 12.5f, Pv.copper,
                        Modifier.tap(Role.Button) { toast = null; action() }.padding(horizontal = 10.dp, vertical = 8.dp),
                        FontWeight.Bold,
                    )
                }
            }
        }
    }
}
