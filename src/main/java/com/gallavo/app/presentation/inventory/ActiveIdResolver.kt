/*
 * A suspend function object that returns the pair's second element, or fallbackId unchanged when
 * the pair is null.
 */
package com.gallavo.app.presentation.inventory

/** Resolves the id at the given position, falling back to the given id when
 * there is none. */
internal class ActiveIdResolver : suspend (Pair<Int, String>?, String) -> String {
    override suspend operator fun invoke(idAt: Pair<Int, String>?, fallbackId: String): String =
        idAt?.second ?: fallbackId
}
