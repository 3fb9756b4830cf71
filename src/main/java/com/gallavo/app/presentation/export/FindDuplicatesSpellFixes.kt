/*
 * Builds a spell checker from the base list plus live item names and brands, runs it over every
 * imported name, and merges the hits into one SpellFix per flagged word, sorted by mistake.
 */
package com.gallavo.app.presentation.export

import com.gallavo.app.data.database.entity.ItemEntity

/// Collects the likely misspellings in the imported names, checked against the base spelling list plus the
/// names and brands of the live items. Words that occur three or more times in the import are left alone.
internal fun ImporterViewModel.findDuplicatesSpellFixes(live: List<ItemEntity>, names: List<String>): List<SpellFix> {
    val spell = words.base.plus(live.map { it.name } + live.mapNotNull { it.brand }, 5)
    val tokens = names.flatMap { name -> Regex("[A-Za-z]+").findAll(name).map { it.value }.toList() }
    // Counts are per token, not per name, and case-sensitive, so "Red Red Cap" plus "Red Hat"
    // gives Red three.
    val counts = tokens.groupingBy { it }.eachCount()
    val fixes = names.flatMap { name -> spell.mistakes(name).map { Triple(it.first, it.second, name) } }
        .filter { counts.getOrDefault(it.first, 0) < 3 }
    // The first hit supplies the second value and sample name; the count is distinct names.
    return fixes.groupBy { t -> t.first }.map { (word, rows) ->
        SpellFix(word, rows[0].second, rows.map { it.third }.distinct().size, rows[0].third)
    }.sortedBy { it.mistake }
}
