/*
 * A module file that passed every check: its identity and description from the payload, and the
 * whole file text, which is what gets stored and compared.
 */
package com.gallavo.app.domain.modules

data class ModuleInfo(
    val namespace: String,
    val type: ModuleType,
    val name: String,
    val description: String,
    val author: String,
    val version: String,
    val text: String,
)
