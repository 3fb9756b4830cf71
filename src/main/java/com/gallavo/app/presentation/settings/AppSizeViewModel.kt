/*
 * Measures App Size from the app's own install file: each entry of the APK (a zip) is counted at
 * its compressed size under one part (app code, resources, assets, native libraries, the rest).
 * look opens a part: the code part is split by library with DexSizes over every classes*.dex,
 * shared out in proportion to its compressed size; the others by the entry's top folders. Both
 * lists are null while measuring and biggest first.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** One slice of the chart: its name, a line saying what it is, its bytes and colour. */
data class SizePart(val label: String, val detail: String, val bytes: Long, val color: Color)

private val COLOURS = listOf(
    Color(0xFFDC9C40), Color(0xFF6DB87A), Color(0xFF5BA3D0), Color(0xFFC0605A),
    Color(0xFF9B7FC8), Color(0xFFE8C15A), Color(0xFF4FB3A9), Color(0xFF8A9A86),
)

@HiltViewModel
class AppSizeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
) : ViewModel() {

    var parts by mutableStateOf<List<SizePart>?>(null)
        private set
    var open by mutableStateOf<SizePart?>(null)
        private set
    var pieces by mutableStateOf<List<SizePart>?>(null)
        private set

    init {
        viewModelScope.launch {
            parts = withContext(Dispatchers.IO) {
                runCatching { read { entries -> entries.groupBy(::partOf).map { (k, es) -> k to es.sumOf(::size) } } }
                    .getOrDefault(emptyList())
                    .sortedByDescending { it.second }
                    .mapIndexed { i, (k, b) -> SizePart(k, DETAIL.getValue(k), b, COLOURS[i % COLOURS.size]) }
            }
        }
    }

    fun look(part: SizePart) {
        open = part
        pieces = null
        viewModelScope.launch {
            pieces = withContext(Dispatchers.IO) { runCatching { piecesOf(part) }.getOrDefault(emptyList()) }
        }
    }

    fun close() {
        open = null
        pieces = null
    }

    private fun <T> read(block: (List<ZipEntry>) -> T): T =
        ZipFile(context.applicationInfo.sourceDir).use { zip -> block(zip.entries().toList().filterNot { it.isDirectory }) }

    private fun size(e: ZipEntry) = e.compressedSize.coerceAtLeast(0)

    private fun piecesOf(part: SizePart): List<SizePart> {
        val sizes: Map<String, Long> = ZipFile(context.applicationInfo.sourceDir).use { zip ->
            val entries = zip.entries().toList().filterNot { it.isDirectory }.filter { partOf(it) == part.label }
            if (part.label == CODE) {
                val out = HashMap<String, Long>()
                for (e in entries) {
                    val dex = zip.getInputStream(e).use { it.readBytes() }
                    val raw = DexSizes.by(dex) { it.split('/').take(3).joinToString(".") }
                    val sum = raw.values.sum().coerceAtLeast(1)
                    raw.forEach { (k, v) -> out.merge(k, v * size(e) / sum) { a, b -> a + b } }
                }
                out
            } else {
                entries.groupBy { it.name.substringBeforeLast('/', it.name).split('/').take(2).joinToString("/") }
                    .mapValues { (_, es) -> es.sumOf(::size) }
            }
        }
        return sizes.entries.sortedByDescending { it.value }.mapIndexed { i, (k, b) ->
            SizePart(k, if (part.label == CODE) "Code" else "Files in $k", b, COLOURS[i % COLOURS.size])
        }
    }

    private companion object {
        const val CODE = "App code and libraries"
        val DETAIL = mapOf(
            CODE to "The compiled code of Gallavo and the libraries it uses",
            "Pictures and layouts" to "Emoji drawings, icons, fonts and screen resources",
            "Built-in data" to "The knowledge base, field lists and sample household",
            "Native libraries" to "Machine code for the phone's processor",
            "Other" to "Signatures, the manifest and the rest",
        )

        fun partOf(e: ZipEntry): String = when {
            e.name.endsWith(".dex") -> CODE
            e.name.startsWith("res/") || e.name == "resources.arsc" -> "Pictures and layouts"
            e.name.startsWith("assets/") -> "Built-in data"
            e.name.startsWith("lib/") -> "Native libraries"
            else -> "Other"
        }
    }
}
