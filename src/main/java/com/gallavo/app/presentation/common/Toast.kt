/*
 * Lets toasts be shown through a composition-local Toaster, and lets on-screen elements lift
 * toasts out of their way by publishing their height to ToastLift.
 */
package com.gallavo.app.presentation.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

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
