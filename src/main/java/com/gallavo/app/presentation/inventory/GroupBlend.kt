/*
 * Builds the combined view of a group of inventory rows: fields merges custom-field maps key by
 * key and records the distinct values of any varying key under key + SPAN, and span later turns
 * that record into a list or range for one field definition. item works on the entity rows
 * themselves. It collapses differing text columns to Various, collects a range string per varying
 * date, weight, price or pack column in vary, and sums weights into one total. fields and span
 * share only the SPAN key and the Various marker, so span finds the recorded values only in a map
 * built by fields.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.grossU
import com.gallavo.app.domain.model.FieldDef
import com.gallavo.app.domain.model.Units
import com.gallavo.app.util.Fmt
import java.time.Instant
import java.time.ZoneId

/**
 * Merges several rows into one "combined view".
 *
 * A field whose rows all share the same value shows it once, exactly as entered; where the rows
 * **differ** that field shows `Various` and the difference is recorded. Weights are also **summed**
 * into a combined total.
 */
object GroupBlend {

    /** Separator joining the distinct values of a field. */
    private const val SEP = '\u001F'
    /** Key suffix under which a varying field's distinct values are stored, joined by [SEP]. */
    const val SPAN = "\u001Fspan"
    /** Shown where the rows differ. */
    private const val VARIOUS = "Various"

    /**
     * Per-field merge of the custom-field maps:
     *   • every row with a value holds the **same exact** value → shown once (`4mm`);
     *   • the rows hold several distinct values → `Various`, and the distinct values, joined by [SEP],
     *     are stored under `key + SPAN`;
     *   • a field no row fills (or only with blanks) is left out.
     */
    fun fields(maps: List<Map<String, String>>): Map<String, String> {
        if (maps.isEmpty()) return emptyMap()
        val out = mutableMapOf<String, String>()
        // Each key from any map is visited once, so a key missing from some rows is still merged
        // from the rows that have it.
        for (key in maps.flatMap { it.keys }.toSet()) {
            // Blank and absent values are dropped before distinct, so ["4mm", "", null] leaves
            // just ["4mm"] and the field counts as shared. The comparison is exact, so "4mm" and
            // "4 mm" differ.
            val vals = maps.mapNotNull { it[key]?.takeIf(String::isNotBlank) }.distinct()
            when {
                vals.isEmpty() -> {}                       // no row has it
                vals.size == 1 -> out[key] = vals[0]       // same exact value everywhere
                else -> {
                    // For ["2mm", "4mm", "2mm"] the key maps to Various, and key + SPAN holds 2mm
                    // and 4mm in first-seen order; span re-sorts them.
                    out[key] = VARIOUS
                    out[key + SPAN] = vals.joinToString(SEP.toString())  // distinct values, incl. non-numeric
                }
            }
        }
        return out
    }

    /**
     * How a `Various` field's recorded values are drawn. Values that are all options of a list that is
     * neither mostly numeric nor scale-labelled are listed in option order when there are at most three
     * (more show `Various`); otherwise the values span from lowest to highest (`2mm to 4mm`), ordered by
     * option position or by number. Free values that aren't numbers show `Various`.
     */
    fun span(f: FieldDef, values: Map<String, String>, one: (String) -> String?): String {
        // A field with no span entry, such as one that never varied, shows Various, and blank
        // pieces are dropped after splitting.
        val raw = values[f.key + SPAN]?.split(SEP)?.filterNot { it.isBlank() } ?: return VARIOUS
        // Options count as numeric when at least half contain a digit: with 3 options, 2 of them
        // with digits, 2*2 = 4 >= 3. A label containing a listed word, ignoring case, also counts
        // as numeric.
        val numericOptions = f.opts.count { it.any(Char::isDigit) } * 2 >= f.opts.size ||
            listOf("size", "level", "grade", "rating", "thickness").any { f.label.contains(it, true) }
        // With no options this is false, and the values are handled as free numbers.
        val inOptions = f.opts.isNotEmpty() && raw.all { it in f.opts }
        if (inOptions && !numericOptions) {
            // For options [Red, Green, Blue] and recorded values Blue, Red this gives "Red, Blue";
            // four or more distinct options collapse to Various.
            return if (raw.size <= 3) raw.sortedBy { f.opts.indexOf(it) }.joinToString(", ") else VARIOUS
        }
        val ordered = if (inOptions) {
            raw.sortedBy { f.opts.indexOf(it) }
        } else {
            // A single non-number among free values, such as "4mm", makes the whole field Various
            // rather than a partial range.
            if (raw.any { it.trim().toDoubleOrNull() == null }) return VARIOUS
            raw.sortedBy { it.trim().toDouble() }
        }
        // Options show without their parenthesised suffix; other values go through [one].
        fun show(s: String) = if (f.opts.isNotEmpty()) s.substringBefore(" (") else one(s)
        val a = show(ordered.first()) ?: return VARIOUS
        val b = show(ordered.last()) ?: return VARIOUS
        // Ends that display alike, such as options differing only in their suffix, collapse to one
        // value.
        return if (a == b) a else "$a to $b"
    }

    /** The merged display item, the fields that differ across the rows, and the combined weight (null when none). */
    class Shown(val item: ItemEntity, val vary: Map<String, String>, val combinedWeight: String?)

    /**
     * me supplies every column not overwritten below, and all supplies the rows that are compared.
     */
    fun item(me: ItemEntity, all: List<ItemEntity>): Shown {
        /** The single shared non-blank text (null when every row is blank), or [VARIOUS] otherwise. */
        fun distinctText(get: (ItemEntity) -> String?): String? =
            all.map { get(it)?.takeIf(String::isNotBlank) }.distinct().let { if (it.size == 1) it[0] else VARIOUS }

        /** Convert a magnitude to a comparable base unit (kg for weight); falls back to the raw value. */
        fun kgOf(v: Double?, unit: String?): Double? = v?.let { Units.toKg(it, unit) ?: it }

        /**
         * The span of a varying value over the rows that have one, shown as `lowest to highest`: [get]
         * orders the rows and [show] formats the two ends. Equal endpoints collapse to one value.
         */
        fun <T : Comparable<T>> range(get: (ItemEntity) -> T?, show: (ItemEntity) -> String): String {
            // Rows without a value are ignored, so one dated row among undated ones yields a
            // single value; with none at all the result is Various.
            val present = all.filter { get(it) != null }
            if (present.isEmpty()) return VARIOUS
            // The strict comparison keeps the first row among ties, so each end is shown from the
            // earliest such row in all.
            var lo = present.first(); var loV = get(lo)!!
            for (e in present.drop(1)) { val v = get(e)!!; if (loV > v) { lo = e; loV = v } }
            val a = show(lo)
            // When all present values tie, lo and hi are the same row and the result is one value.
            var hi = present.first(); var hiV = get(hi)!!
            for (e in present.drop(1)) { val v = get(e)!!; if (hiV < v) { hi = e; hiV = v } }
            val b = show(hi)
            return if (a == b) a else "$a to $b"
        }

        // True when the rows don't all share the same value.
        fun differs(get: (ItemEntity) -> Any?): Boolean = all.map(get).distinct().size > 1
        /**
         * Creation times are compared by calendar day in the default zone, so rows created hours
         * apart on the same local day don't vary.
         */
        fun epochDay(ms: Long) = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()

        /**
         * Keys are entity property names, and a key is present only when that column differs
         * across the rows.
         */
        val vary = mutableMapOf<String, String>()
        fun addDate(key: String, get: (ItemEntity) -> Long?) {
            // differs treats null as a value of its own, so one dated and one undated row count as
            // varying, yet range then shows only the dated row.
            if (differs(get)) vary[key] = range({ get(it) }) { Fmt.date(get(it)!!) }
        }
        addDate("rotationDate", { it.rotationDate })
        addDate("manufactureDate", { it.manufactureDate })
        addDate("purchaseDate", { it.purchaseDate })
        if (differs { epochDay(it.createdAt) }) vary["createdAt"] = range({ epochDay(it.createdAt) }) { Fmt.date(epochDay(it.createdAt)) }

        // Weights are ordered in kg but each end is shown in the unit it was entered in.
        if (differs { it.grossWeight to it.grossU }) vary["grossWeight"] =
            range({ kgOf(it.grossWeight, it.grossU) }) { Units.weight(it.grossWeight!!, it.grossU) }
        /**
         * The pair of magnitude and unit is compared, so 1000 g against 1 kg differs; both order
         * as 1.0 kg, the tie keeps the first row at both ends, and one value shows.
         */
        if (differs { it.netWeight to it.weightUnit }) vary["netWeight"] =
            range({ kgOf(it.netWeight, it.weightUnit) }) { Units.weight(it.netWeight!!, it.weightUnit) }
        if (differs { it.purchasePriceMinor to it.currency }) {
            // Minor units in different currencies can't be ordered together, so more than one
            // currency shows Various; rows with no currency aren't counted.
            val currencies = all.mapNotNull { it.currency }.distinct()
            vary["purchasePriceMinor"] = if (currencies.size > 1) VARIOUS else
                range({ it.purchasePriceMinor }) { Fmt.money(it.purchasePriceMinor!!, it.currency) }
        }
        if (differs { it.unitsPerPack }) {
            // Show each pack's contents as entered — "90 to 100 per pack" — and total the units actually
            // held (quantity × contents, each row counting as 1 when packs weren't used).
            val span = range({ it.unitsPerPack }) { it.unitsPerPack.toString() }
            // For quantities 2 and 3 with packs of 90 and none, the total is 2*90 + 3*1 = 183.
            val totalUnits = all.sumOf { it.quantity * (it.unitsPerPack ?: 1) }
            vary["unitsPerPack"] = "$span per pack · ${Fmt.qty(totalUnits)} total"
        }
        // Rows with different ids mark the id as varying.
        if (differs { it.id }) vary["id"] = VARIOUS

        // The combined weight sums gross weights when any row has one, otherwise net weights, each row
        // normalised to kg and multiplied by its quantity; below a kilogram it is shown in grams.
        val measured = all.any { it.grossWeight != null }
        /**
         * Gross weight decides for the whole group: once any row has one, rows with only a net
         * weight add nothing. A unit that Units.toKg doesn't convert adds the raw number.
         */
        val totalKg = if (measured) all.mapNotNull { kgOf(it.grossWeight, it.grossU)?.let { v -> v * it.quantity } }.sum()
                      else all.mapNotNull { kgOf(it.netWeight, it.weightUnit)?.let { v -> v * it.quantity } }.sum()
        /**
         * This is null only when no row has either weight; a total of 0.4 kg shows as 400 g and
         * 1.2 kg stays in kg.
         */
        val combined = if (all.any { it.grossWeight != null || it.netWeight != null })
            (if (totalKg < 1.0) Units.weight(totalKg * 1_000.0, "g") else Units.weight(totalKg, "kg")) else null

        /**
         * distinctText keeps null among the compared values, so one blank row beside one filled
         * value already gives Various.
         */
        val display = me.copy(
            useText = distinctText { it.useText },
            description = distinctText { it.description },
            condition = distinctText { it.condition },
            brand = distinctText { it.brand },
            barcode = distinctText { it.barcode },
            serialNumber = distinctText { it.serialNumber },
            modelNumber = distinctText { it.modelNumber },
            batchNumber = distinctText { it.batchNumber },
            acquisitionMethod = distinctText { it.acquisitionMethod },
            acquiredFrom = distinctText { it.acquiredFrom },
            countryOfOrigin = distinctText { it.countryOfOrigin },
            notes = distinctText { it.notes },
            labelText = distinctText { it.labelText },
        )
        /**
         * toMap copies vary, so later changes to the local builder can't reach the returned Shown.
         */
        return Shown(display, vary.toMap(), combined)
    }
}
