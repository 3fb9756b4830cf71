/*
 * Calls onClose directly inside the calling coroutine, and never suspends.
 */
package com.gallavo.app.presentation.common

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body of the photo viewer that closes it by invoking [onClose].
 */
suspend fun CoroutineScope.photoViewerOnClose(onClose: () -> Unit) {
    onClose()
}
