/*
 * Ends a camera preview's background work when its Compose effect is disposed.
 */
package com.gallavo.app.presentation.scan

import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService

internal class CameraPreviewDisposable(private val executor: ExecutorService) : DisposableEffectResult {
    override fun dispose() {
        // Queued tasks still finish, but the executor takes no new work.
        executor.shutdown()
    }
}
