/*
 * Gives the app one shared spelling base, read from assets at most once.
 */
package com.gallavo.app.data.ocr

import android.content.Context
import com.gallavo.app.domain.model.Spelling
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The bundled spelling base, parsed once from `assets/spelling_words.txt`.
 */
@Singleton
class SpellingSource @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Parsed on first use; falls back to [Spelling.EMPTY] if the asset cannot be read or parsed.
     */
    val base: Spelling by lazy {
        runCatching {
            // use closes the reader even when parse throws; runCatching turns any read or parse
            // error into Spelling.EMPTY, and that fallback is cached too.
            context.assets.open("spelling_words.txt").bufferedReader().use { Spelling.parse(it.readText()) }
        }.getOrDefault(Spelling.EMPTY)
    }
}
