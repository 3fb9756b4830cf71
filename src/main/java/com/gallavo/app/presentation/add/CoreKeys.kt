/*
 * Every value here is distinct and starts with core_, so no two of these constants address the
 * same stored entry.
 */
package com.gallavo.app.presentation.add

/**
 * Keys for the Core card's stored toggles and in-use input state.
 */
object CoreKeys {
    const val ACTIVE_STOCK = "core_active_stock"
    const val IN_USE = "core_in_use"
    const val IN_USE_MODE = "core_in_use_mode"
    const val IN_USE_QTY = "core_in_use_qty"
    const val IN_USE_FIRST = "core_in_use_first"
    const val IN_USE_EVERY = "core_in_use_every"
    const val IN_USE_PER = "core_in_use_per"
}
