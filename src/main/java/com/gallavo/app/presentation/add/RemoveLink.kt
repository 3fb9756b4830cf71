/*
 * Decides whether removing a link between items goes through a prompt or happens at once.
 */
package com.gallavo.app.presentation.add

import androidx.compose.runtime.MutableState

/**
 * If the other item links back, ask the user how to remove the link;
 * otherwise remove only this side.
 */
internal suspend fun removeLink(
    vm: ItemEditViewModel,
    key: String,
    n: String,
    linkRemovePrompt: MutableState<Triple<String, String, Boolean>?>,
) {
    // On this path nothing is removed yet; the triple of key, n and false is left in the state for
    // later handling.
    if (vm.hasLinkBack(n)) linkRemovePrompt.value = Triple(key, n, false)
    else vm.removeLink(key, n, false)
}
