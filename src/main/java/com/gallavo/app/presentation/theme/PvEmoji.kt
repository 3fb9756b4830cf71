/*
 * Switches the emoji set the app draws with. With Google's set chosen, EmojiCompat is started,
 * so text shows Google's emoji (with Gallavo's own) whatever font the phone has; with the
 * phone's set, EmojiCompat is left alone and the phone's own emoji font draws them. counts tells
 * the Accessibility screen how many emoji each choice offers.
 */
package com.gallavo.app.presentation.theme

import android.content.Context
import android.graphics.Paint
import androidx.emoji2.text.EmojiCompat

import com.gallavo.app.presentation.common.EmojiIndex

object PvEmoji {
    private var app: Context? = null

    /** Emoji counts: Google's set, Gallavo's own, and what the phone's font can draw. */
    data class Counts(val google: Int, val gallavo: Int, val phone: Int)

    /** Called once at start with the saved choice. */
    fun init(context: Context, google: Boolean) {
        app = context.applicationContext
        use(google)
    }

    /** Applies the choice; starting EmojiCompat twice keeps the first instance. */
    fun use(google: Boolean) {
        val context = app ?: return
        if (google) EmojiCompat.init(context)
    }

    suspend fun counts(): Counts {
        val standard = EmojiIndex.load(app!!).filterNot { it.gallavo }
        val paint = Paint()
        return Counts(standard.size, CustomEmojis.ALL.size, standard.count { paint.hasGlyph(it.text) })
    }
}
