/*
 * The app's colours in one object. Each colour is read from the palette that the accessibility
 * settings choose (the green standard, the blue or light theme, or a contrast display mode), and
 * since Access.settings is Compose state, everything drawn with Pv follows a change of setting.
 * white gives translucent white overlays, fg a readable text colour on a given fill, and EMOJI_BGS
 * the shades a user may put behind item emoji in place of the palette's own.
 */
package com.gallavo.app.presentation.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

object Pv {
    /** One full set of the colours that change with the theme. */
    private class Palette(
        val deep: Long, val forest: Long, val forest2: Long, val parch: Long,
        val sage: Long, val sageMuted: Long, val copper: Long, val emojiBg: Long,
    )

    private val GREEN = Palette(0xFF1E2C1C, 0xFF2A3B28, 0xFF344A31, 0xFFE8DFC8, 0xFF9DB496, 0xFF7A8F75, 0xFFD08B4F, 0xFF40543F)
    private val BLUE = Palette(0xFF1A2430, 0xFF24303E, 0xFF2E3C4C, 0xFFE6E2D6, 0xFF9EB0C2, 0xFF7C8C9C, 0xFFD08B4F, 0xFF4A5868)
    private val LIGHT = Palette(0xFFF4F1E8, 0xFFFFFFFF, 0xFFE9E3D3, 0xFF1E2C1C, 0xFF4F6B4A, 0xFF6B7F68, 0xFFB0642A, 0xFFD9E3D3)
    /** High Contrast (B&W). */
    private val MONO = Palette(0xFF000000, 0xFF111111, 0xFF222222, 0xFFFFFFFF, 0xFFDDDDDD, 0xFFBBBBBB, 0xFFFFFFFF, 0xFF4A5868)
    /** Increased Contrast: the standard colours with brighter text and accent. */
    private val STRONG = Palette(0xFF141F13, 0xFF22321F, 0xFF2E422A, 0xFFFFFFFF, 0xFFC4D8BE, 0xFFA5BA9F, 0xFFF0A060, 0xFF40543F)

    private val p: Palette
        get() {
            val s = Access.settings
            return when {
                s.displayMode == 1 -> MONO
                s.displayMode == 2 -> STRONG
                s.lightTheme -> LIGHT
                s.blueTheme -> BLUE
                else -> GREEN
            }
        }

    val deep: Color get() = Color(p.deep)
    val forest: Color get() = Color(p.forest)
    val forest2: Color get() = Color(p.forest2)
    val parch: Color get() = Color(p.parch)
    val sage: Color get() = Color(p.sage)
    val sageMuted: Color get() = Color(p.sageMuted)
    val copper: Color get() = Color(p.copper)
    val jumpBarBg: Color get() = Color(p.forest)
    val sectionGrey: Color get() = Color(p.sageMuted)
    val claret = Color(0xFF8E2F3C)
    val claretLight = Color(0xFFE2727E)
    val amber = Color(0xFFDC9C40)
    val blue = Color(0xFF2471A3)
    val lightBlue = Color(0xFF5BA3D0)
    val linen = Color(0xFFF4F1E8)
    val grey = Color(0xFF888888)

    /** White at [alpha], for faint fills and borders. */
    fun white(alpha: Float): Color = Color.White.copy(alpha = alpha)

    /** The text colour that reads on a fill of [argb]: deep on light fills, white on dark ones. */
    fun fg(argb: Long): Color = if (Color(argb).luminance() > 0.45f) Color(GREEN.deep) else Color.White

    fun fg(argb: ULong): Color = fg(argb.toLong())

    /** A shade offered behind item emoji; [key] is what Access.settings.emojiBg stores. */
    class Shade(val key: String, val label: String, val colour: Color)

    val EMOJI_BGS = listOf(
        Shade("forest", "Forest", Color(0xFF2A3B28)),
        Shade("slate", "Slate", Color(0xFF4A5868)),
        Shade("sand", "Sand", Color(0xFFB5A183)),
        Shade("grey", "Grey", Color(0xFF888888)),
        Shade("white", "White", Color(0xFFF1F1F1)),
        Shade("black", "Black", Color(0xFF222222)),
    )

    /** The chosen shade behind item emoji, or the palette's own when none is chosen. */
    val emojiBg: Color
        get() = EMOJI_BGS.firstOrNull { it.key == Access.settings.emojiBg }?.colour ?: Color(p.emojiBg)
}
