/*
 * Packs the header-position map, coroutine scope and list state into one function object that
 * takes an attention type, so a single callback can forward each choice to jump.
 */
package com.gallavo.app.presentation.attention

import androidx.compose.foundation.lazy.LazyListState

import com.gallavo.app.domain.model.AttnType

import kotlinx.coroutines.CoroutineScope

import java.util.HashMap

/** Calls [jump] for the chosen attention type with the screen's header positions, scope and list state. */
class HeaderJump(
    private val headerAt: HashMap<AttnType, Int>,
    private val scope: CoroutineScope,
    private val list: LazyListState,
) : (AttnType) -> Unit {
    /**
     * The map is held by reference, so entries written to it later are seen when this is called.
     */
    override fun invoke(it: AttnType) = jump(headerAt, scope, list, it)
}
