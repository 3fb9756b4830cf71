/*
 * Builds icon strings in which an emoji is followed by an invisible tag-character marker that
 * names the image to use.
 */
package com.gallavo.app.domain.model

// Location icons: an emoji base followed by a pv() marker naming its image.
val LEVEL_ICON: String           = pv("↕", "level2")
val AREA_ICON: String            = pv("🟨", "area3d")
/** Previous area icon. */
val OLD_AREA_ICON: String        = pv("🏠", "room")
val CONTAINER_ICON: String       = pv("📦", "tubpurple")
val SECTION_ICON: String         = pv("🔲", "section42")

/** Appends an invisible marker to [base]: "pv" + [key] written as Unicode tag
 *  characters (U+E0000 + char code), terminated by CANCEL TAG (U+E007F). */
fun pv(base: String, key: String): String {
    // Each character of "pv"+key is shifted into the tag block. For example, 'p' (0x70) becomes
    // U+E0070.
    val marker = StringBuilder().run {
        "pv$key".forEach { appendCodePoint(0xE0000 + it.code) }
        appendCodePoint(0xE007F)
        toString()
    }
    return base + marker
}
