/*
 * The kinds of module. SYSTEM modules ship inside the app; the other three are the slots a user
 * fills by importing files, at most one active module each. key is the stored and written form.
 */
package com.gallavo.app.domain.modules

enum class ModuleType(val key: String) {
    SYSTEM("system"),
    FIELDS("fields"),
    CHECKLIST("checklist"),
    GUIDE("guide");

    companion object {
        fun of(key: String?): ModuleType? = entries.firstOrNull { it.key == key }
    }
}
