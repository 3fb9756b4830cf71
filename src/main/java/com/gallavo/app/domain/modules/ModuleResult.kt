/*
 * The answer of ModuleCheck: the checked module, or every problem found with the file, each as
 * "part: what is wrong".
 */
package com.gallavo.app.domain.modules

sealed class ModuleResult {
    data class Ok(val module: ModuleInfo) : ModuleResult()
    data class Refused(val problems: List<String>) : ModuleResult()
}
