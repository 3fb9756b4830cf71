/*
 * Persists a few recent search queries in private shared preferences as one string joined by a
 * control-character separator. All reads and writes go through the application context, and add
 * always stores the result of merge.
 */
package com.gallavo.app.presentation.inventory

import android.content.Context

/** Small persisted list of the user's recent search queries (most-recent first, de-duplicated). */
object RecentSearches {
    const val MAX = 5
    private const val FILE = "search_recent"
    private const val KEY = "list"
    /**
     * merge replaces this character in queries with a space, so splitting the stored string never
     * cuts a stored entry apart.
     */
    private const val SEP = '\u001F'

    fun load(ctx: Context): List<String> =
        ctx.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY, null)?.split(SEP)?.filter { it.isNotBlank() }?.take(MAX) ?: emptyList()

    /** Add [q] (trimmed, most-recent first, de-duplicated incl. prefix-extensions). Returns the new list. */
    fun add(ctx: Context, q: String): List<String> {
        val next = merge(load(ctx), q)
        ctx.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putString(KEY, next.joinToString(SEP.toString())).apply()
        return next
    }

    fun clear(ctx: Context) =
        ctx.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(KEY).apply()

    /** Pure list update. */
    fun merge(list: List<String>, q0: String): List<String> {
        val t = q0.trim().replace(SEP, ' ')
        if (t.isEmpty()) return list
        // Drops exact case-insensitive matches and any shorter prefixes of the new query: adding
        // "cable" to ["cab","lamp"] gives ["cable","lamp"], while longer entries that extend the
        // query are kept.
        val dedup = list.filterNot { it.equals(t, true) || t.startsWith(it, true) }
        return (listOf(t) + dedup).take(MAX)
    }
}
