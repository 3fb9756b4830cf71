/*
 * Adapts the view model's setPrefs into a plain function type that takes a prefs transform, so it
 * can be handed out as a callback.
 */
package com.gallavo.app.presentation.attention

import com.gallavo.app.data.settings.HomePrefs

/** Passes a prefs update to [NeedsAttentionViewModel.setPrefs]; the returned job is not kept. */
class NeedsAttentionPrefsSetter(
    private val viewModel: NeedsAttentionViewModel,
) : (((HomePrefs) -> HomePrefs)) -> Unit {
    override fun invoke(update: (HomePrefs) -> HomePrefs) {
        // The transform is passed on as it is and is not applied here.
        viewModel.setPrefs(update)
    }
}
