/*
 * What adding a module file came to: a new module, a newer version of a stored one, the same file
 * again (nothing written), or refused with the checker's problems.
 */
package com.gallavo.app.data.repository

sealed interface ModuleAdd {
    data class Added(val name: String) : ModuleAdd
    data class Updated(val name: String, val version: String) : ModuleAdd
    data class Same(val name: String) : ModuleAdd
    data class Refused(val problems: List<String>) : ModuleAdd
}
