/*
 * What a module file is checked against: the category keys with their subcategory keys, the
 * app's version and the keys a file may be signed with.
 */
package com.gallavo.app.domain.modules

data class ModuleRules(
    val categories: Map<String, Set<String>>,
    val appVersion: String,
    val bundledKeys: ModuleKeys,
)
