/*
 * Compose effect result that unbinds the CameraX use-cases stored in a one-slot array, then clears
 * that slot so a second dispose call finds null and does nothing.
 */
package com.gallavo.app.presentation.add

/**
 * Disposal handle for the CameraX bind. `bound[0]` holds the provider
 * and the use-cases bound to it, or null once they have been unbound.
 */
class CameraViewDisposable(
    private val bound: Array<Pair<androidx.camera.lifecycle.ProcessCameraProvider, Array<androidx.camera.core.UseCase>>?>,
    @Suppress("UNUSED_PARAMETER") scope: androidx.compose.runtime.DisposableEffectScope,
) : androidx.compose.runtime.DisposableEffectResult {
    // Unbind exactly the use-cases that were bound; failures are ignored.
    override fun dispose() {
        bound[0]?.let { (provider, useCases) ->
            runCatching { provider.unbind(*useCases) }
        }
        // The slot is cleared even when unbind throws, so the same pair is never unbound twice.
        bound[0] = null
    }
}
