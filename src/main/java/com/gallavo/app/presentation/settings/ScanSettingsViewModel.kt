/*
 * Feeds Scanning & OCR: the engine in use (ML Kit, the one that is built in), the automatic torch
 * and read-text-on-new-photos switches from the ScanStore, and the engine test. startTest opens
 * an empty test, runTest reads a sample picture (a picked Uri, or the camera's file) through the
 * OCR engine at the size photos are read at and records the lines and the time it took; closeTest
 * ends it. Nothing from the test is saved.
 */
package com.gallavo.app.presentation.settings

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.ocr.forOcr
import com.gallavo.app.data.photos.PhotoStore
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class ScanSettingsViewModel @Inject constructor(
    private val store: ScanStore,
    private val ocr: OcrEngine,
    private val photos: PhotoStore,
) : ViewModel() {

    /** One engine test: reading while a picture is read; rows (null before a result), error, millis. */
    data class Test(val reading: Boolean = false, val rows: List<String>? = null, val error: String? = null, val millis: Long = 0)

    /** The engine in use, by its title on the screen. */
    val engine = "Google ML Kit"

    val autoTorch: StateFlow<Boolean> = store.torch.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val ocrPhotos: StateFlow<Boolean> = store.ocrPhotos.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    fun setAutoTorch(on: Boolean) = viewModelScope.launch { store.setTorch(on) }
    fun setOcrPhotos(on: Boolean) = viewModelScope.launch { store.setOcrPhotos(on) }

    var test by mutableStateOf<Test?>(null)
        private set

    fun startTest() { test = Test() }
    fun closeTest() { test = null }

    /** Reads [uri] (or [file] when the camera gave one) with the engine. */
    fun runTest(uri: Uri, file: File? = null) {
        if (test?.reading == true) return
        val pending = Test(reading = true)
        test = pending
        viewModelScope.launch {
            val result = try {
                val bitmap = withContext(Dispatchers.IO) { decode(uri, file) }
                    ?: throw IllegalArgumentException("That picture couldn't be opened.")
                val start = System.nanoTime()
                val rows = ocr.read(forOcr(bitmap))
                Test(rows = rows, millis = (System.nanoTime() - start) / 1_000_000)
            } catch (e: Exception) {
                Test(error = "Couldn't read the photo: ${e.message ?: e.javaClass.simpleName}")
            } finally {
                file?.delete()
            }
            if (test === pending) test = result
        }
    }

    private fun decode(uri: Uri, file: File?): Bitmap? =
        file?.let { BitmapFactory.decodeFile(it.path) }
            ?: photos.readUri(uri)?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
