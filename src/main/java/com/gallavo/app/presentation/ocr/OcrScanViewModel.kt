/*
 * Reads a product label from photos. Each photo goes through the text recogniser (scaled by
 * forOcr), its lines are read into a LabelData (labelOf) and voted with the earlier photos'
 * (LabelVotes), so what several photos agree on wins. The user can take a text row as the name or
 * brand, or type over a field. Words that the spelling base (the bundled word list plus the names
 * and brands of the inventory) doesn't know but that are close to a known word are shown as
 * warnings.
 */
package com.gallavo.app.presentation.ocr

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.ocr.OcrSupport
import com.gallavo.app.data.ocr.SpellingSource
import com.gallavo.app.data.ocr.forOcr
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.domain.model.Ingredients
import com.gallavo.app.domain.model.LabelData
import com.gallavo.app.domain.model.LabelReader
import com.gallavo.app.domain.model.LabelVotes
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.YearMonth
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class OcrScanViewModel @Inject constructor(
    private val ocr: OcrEngine,
    @Suppress("UNUSED_PARAMETER") scans: ScanStore,
    private val items: ItemRepository,
    private val words: SpellingSource,
) : ViewModel() {
    private val votes = LabelVotes()
    private val _state = MutableStateFlow(OcrScanState())
    val state: StateFlow<OcrScanState> = _state.asStateFlow()

    /** Whether this phone can read text at all. */
    val supported: Boolean get() = OcrSupport.available

    /** Reads one photo of the label and votes what it shows into the result. */
    fun read(photo: Bitmap) = viewModelScope.launch {
        val started = System.currentTimeMillis()
        _state.update { it.copy(busy = true, error = null, step = "Reading the label…") }
        val lines = runCatching { ocr.read(forOcr(photo)) }.getOrElse { e ->
            _state.update { it.copy(busy = false, step = null, error = "The label couldn't be read. ${e.message.orEmpty()}".trim()) }
            return@launch
        }
        if (lines.isEmpty()) {
            _state.update { it.copy(busy = false, step = null, photos = it.photos + 1, error = "No text was found. Hold the label flat and fill the frame.") }
            return@launch
        }
        votes.add(labelOf(lines, LocalDate.now()))
        val spell = withContext(Dispatchers.Default) {
            val live = items.observeLive().first()
            words.base.plus(live.map { it.name } + live.mapNotNull { it.brand }, 5)
        }
        val warnings = lines.flatMap { spell.mistakes(it) }.distinct().map { (w, s) -> "\u201C$w\u201D may be \u201C$s\u201D" }
        _state.update {
            it.copy(
                busy = false, step = null, label = votes.result(), reads = votes.reads, photos = it.photos + 1,
                millis = System.currentTimeMillis() - started, lines = votes.allRows, warnings = warnings,
            )
        }
    }

    /** Takes a read row as the name. */
    fun pickName(row: String) = picked { votes.pickName(row) }

    /** Takes a read row as the brand. */
    fun pickBrand(row: String) = picked { votes.pickBrand(row) }

    /** Types [text] over [field]; blank gives the vote back. */
    fun pick(field: LabelVotes.Field, text: String) = picked { votes.pick(field, text) }

    private fun picked(change: () -> Unit) {
        change()
        _state.update { it.copy(label = votes.result(), picks = votes.picks) }
    }
}

private val EXPIRY_WORD = Regex("\\b(best before( end)?|use by|bb[e]?|exp(iry|ires)?( date)?|display until)\\b\\.?:?", RegexOption.IGNORE_CASE)
private val DMY = Regex("\\b(\\d{1,2})[/.\\-](\\d{1,2})[/.\\-](\\d{4}|\\d{2})\\b")
private val YMD = Regex("\\b(\\d{4})-(\\d{1,2})-(\\d{1,2})\\b")
private val MONTHS = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")
private val D_MON_Y = Regex("\\b(?:(\\d{1,2})\\s+)?(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec)[a-z]*\\.?\\s+(\\d{4})\\b", RegexOption.IGNORE_CASE)
private val AMOUNT = Regex("(\\d+(?:[.,]\\d+)?)\\s*(kg|mg|g|ml|l|oz|lb)\\b", RegexOption.IGNORE_CASE)
private val NET = Regex("\\b(net|nett|weight|wt|contents)", RegexOption.IGNORE_CASE)
private val BATCH = Regex("\\b(?:batch|lot)(?:\\s*(?:no|number|code))?\\.?\\s*[:#]?\\s*([A-Z0-9][A-Z0-9/\\-]+)", RegexOption.IGNORE_CASE)
private val FIELD_LINE = Regex("ingredient|nutrition|made in|product of|batch|lot\\b|net\\b|weight|store|serving|energy|%", RegexOption.IGNORE_CASE)

/**
 * What the text [lines] of one label photo show: the expiry date after its word ("Best before",
 * "Use by", …), the net amount, batch, ingredients and origin, and as the name the first line of
 * words that is none of those.
 */
internal fun labelOf(lines: List<String>, today: LocalDate): LabelData {
    var expiry: Long? = null
    var word: String? = null
    for ((i, line) in lines.withIndex()) {
        val w = EXPIRY_WORD.find(line) ?: continue
        val after = line.substring(w.range.last + 1).ifBlank { lines.getOrNull(i + 1).orEmpty() }
        expiry = dateIn(after, today) ?: continue
        word = w.value.trimEnd('.', ':').trim().replaceFirstChar { it.uppercase() }
        break
    }
    val amount = (lines.firstOrNull { NET.containsMatchIn(it) && AMOUNT.containsMatchIn(it) }
        ?: lines.firstOrNull { AMOUNT.matchEntire(it.trim()) != null })?.let { AMOUNT.find(it) }
    val ingredients = LabelReader.ingredients(lines)
    val name = lines.map { it.trim() }.firstOrNull { l ->
        l.count { it.isLetter() } >= 3 && l.count { it.isDigit() } <= l.length / 3 &&
            !FIELD_LINE.containsMatchIn(l) && !EXPIRY_WORD.containsMatchIn(l)
    }
    return LabelData(
        name = name,
        expiry = expiry,
        expiryWord = word,
        netWeight = amount?.groupValues?.get(1)?.replace(',', '.'),
        netUnit = amount?.groupValues?.get(2)?.lowercase()?.let { if (it == "l") "L" else it },
        ingredients = ingredients.map { it.name },
        ingredientsJson = Ingredients.toJson(ingredients),
        rows = lines,
        origin = LabelReader.origin(lines),
        batch = lines.firstNotNullOfOrNull { BATCH.find(it)?.groupValues?.get(1) },
    )
}

/** The first date in [text] as an epoch day: d/m/y, y-m-d, "12 Mar 2027", or "Mar 2027" (its last day). */
private fun dateIn(text: String, today: LocalDate): Long? = runCatching {
    YMD.find(text)?.let { m -> return@runCatching LocalDate.of(m.int(1), m.int(2), m.int(3)).toEpochDay() }
    DMY.find(text)?.let { m ->
        val y = m.int(3).let { if (it < 100) today.year / 100 * 100 + it else it }
        return@runCatching LocalDate.of(y, m.int(2), m.int(1)).toEpochDay()
    }
    D_MON_Y.find(text)?.let { m ->
        val month = YearMonth.of(m.int(3), MONTHS.indexOf(m.groupValues[2].lowercase().take(3)) + 1)
        val day = m.groupValues[1].toIntOrNull()
        return@runCatching (if (day != null) month.atDay(day) else month.atEndOfMonth()).toEpochDay()
    }
    null
}.getOrNull()

private fun MatchResult.int(i: Int) = groupValues[i].toInt()
