/*
 * Decides OCR availability once per process from the primary ABI.
 */
package com.gallavo.app.data.ocr

import android.os.Build

/**
 * Whether this device can run the on-device text recogniser.
 *
 * True only when the device's primary ABI (the first of `Build.SUPPORTED_ABIS`) is
 * arm64-v8a or armeabi-v7a; on every other ABI [available] is false.
 */
object OcrSupport {
    val available: Boolean by lazy {
        // A null or empty ABI array makes the result false instead of throwing.
        val abi = Build.SUPPORTED_ABIS?.firstOrNull() ?: return@lazy false
        abi == "arm64-v8a" || abi == "armeabi-v7a"
    }
}
