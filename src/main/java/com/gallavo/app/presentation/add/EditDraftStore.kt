/*
 * Keeps the one unfinished item edit on disk, so that an edit cut off when the app closed can be
 * offered again at the next start: which record it edits (null while adding), whether it was
 * opened on one record of a group, the name to show and the draft's JSON (EditDraft). Written at
 * once (commit) on every change, since the app may be killed right after.
 */
package com.gallavo.app.presentation.add

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EditDraftStore @Inject constructor(@ApplicationContext context: Context) {
    /** One kept edit. */
    data class Saved(val editId: String?, val single: Boolean, val name: String, val json: String)

    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun write(saved: Saved) {
        prefs.edit()
            .putString(ID, saved.editId).putBoolean(SINGLE, saved.single)
            .putString(NAME, saved.name).putString(JSON, saved.json)
            .commit()
    }

    /** The kept edit, or null. */
    fun read(): Saved? {
        val json = prefs.getString(JSON, null) ?: return null
        return Saved(prefs.getString(ID, null), prefs.getBoolean(SINGLE, false), prefs.getString(NAME, "").orEmpty(), json)
    }

    fun clear() {
        prefs.edit().clear().commit()
    }

    private companion object {
        const val FILE = "edit_draft"
        const val ID = "edit_id"
        const val SINGLE = "single"
        const val NAME = "name"
        const val JSON = "json"
    }
}
