/*
 * Runs one save through the view model's write, then clears the model's saving flag only when the
 * save is neither an add nor an edit. In add or edit mode this task never touches the flag.
 */
package com.gallavo.app.presentation.add

/**
 * Encapsulates the save lifecycle for [ItemEditViewModel]:
 *  1. Delegate to [ItemEditViewModel.write] with the current state, mode and event callback.
 *  2. If the mode is not "add" and the state is not an edit, reset [ItemEditViewModel.saving] to false
 *     once the write has finished.
 */
class ItemEditSaveTask(
    private val mode: String,
    private val state: ItemEditState,
    private val model: ItemEditViewModel,
    private val onEvent: (EditEvent) -> Unit
) {
    suspend fun execute() {
        val isAdd = mode == "add"
        // Write is awaited, so the flag below is reset only after it returns; if it throws, the
        // reset is skipped.
        model.write(state, mode, onEvent)

        if (!isAdd && !state.isEdit) {
            // Neither adding nor editing: clear the saving flag after the write.
            model.saving = false
        }
    }
}
