/*
 * Holds one global, Compose-observable lift height for toasts, starting at zero.
 */
package com.gallavo.app.presentation.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared height by which toasts are lifted; written by elements using `liftsToast`.
 */
object ToastLift {
    /**
     * Snapshot state, so readers recompose when it changes.
     */
    var height: Dp by mutableStateOf(0.dp)
}
