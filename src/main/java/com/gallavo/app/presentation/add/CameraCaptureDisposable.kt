/*
 * Compose effect result that calls the listener's disable method when the effect is disposed.
 */
package com.gallavo.app.presentation.add

class CameraCaptureDisposable(
    private val listener: CameraCaptureListener,
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() { listener.disable() }
}
