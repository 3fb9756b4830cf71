package com.gallavo.app.domain.model

/** 建立 FieldDef 的簡寫。 */
private fun f(
    key: String, label: String, type: String, tier: Int = 1,
    opts: List<String> = emptyList(), placeholder: String? = null, showIf: ShowIf? = null,
    units: List<String> = emptyList(), role: String? = null, help: String? = null,
): FieldDef = FieldDef(
    key, label, type, tier,
    opts = opts, placeholder = placeholder, units = units, showIf = showIf, role = role, help = help,
)

/** 當 [key] 欄位值為 "Yes" 時顯示。 */
private fun yes(key: String) = ShowIf(key, listOf("Yes"))
