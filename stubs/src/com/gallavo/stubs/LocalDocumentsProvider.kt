/*
 * Stand-in for the phone's documents providers behind the folder and file pickers (Storage
 * Access Framework), which Robolectric lacks: a content provider over a local folder that answers
 * the document Uris DocumentsContract builds (a document, its children, within a picked tree) and
 * its calls to create, rename and delete documents. Document ids are "primary:<path>" as the
 * external-storage provider gives them ("primary:Documents/Backups" for <folder>/Documents/Backups),
 * and by default it serves that provider's authority, so a tree picked in it counts as on the
 * phone. register(folder) sets it up with Robolectric. (Android's DocumentsProvider can't serve
 * here: Robolectric's resolver calls the query form that it refuses.)
 */
package com.gallavo.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import java.io.File
import java.io.FileNotFoundException
import org.robolectric.Robolectric

class LocalDocumentsProvider : ContentProvider() {
    private lateinit var folder: File

    override fun onCreate() = true

    private fun file(id: String): File {
        val f = File(folder, id.substringAfter(':')).canonicalFile
        if (f != folder && !f.path.startsWith(folder.path + File.separator)) throw FileNotFoundException(id)
        return f
    }

    private fun idOf(f: File) = "$ROOT:" + f.relativeTo(folder).path

    /** The same kind of Uri (within the tree or not) for another document. */
    private fun sibling(uri: Uri, id: String): Uri =
        if (DocumentsContract.isTreeUri(uri)) DocumentsContract.buildDocumentUriUsingTree(uri, id)
        else DocumentsContract.buildDocumentUri(uri.authority, id)

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val f = file(DocumentsContract.getDocumentId(uri))
        if (!f.exists()) throw FileNotFoundException(uri.toString())
        val rows = if (uri.lastPathSegment == "children") f.listFiles().orEmpty().sortedBy { it.name } else listOf(f)
        return MatrixCursor(projection ?: COLUMNS).apply {
            for (r in rows) newRow().add(Document.COLUMN_DOCUMENT_ID, idOf(r))
                .add(Document.COLUMN_DISPLAY_NAME, if (r == folder) "Phone storage" else r.name)
                .add(Document.COLUMN_SIZE, if (r.isFile) r.length() else null)
                .add(Document.COLUMN_MIME_TYPE, if (r.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream")
                .add(Document.COLUMN_LAST_MODIFIED, r.lastModified())
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

    /** DocumentsContract's createDocument, renameDocument and deleteDocument. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        @Suppress("DEPRECATION") val uri = extras?.getParcelable<Uri>("uri") ?: throw FileNotFoundException(method)
        val f = file(DocumentsContract.getDocumentId(uri))
        val out = Bundle()
        when (method) {
            "android:createDocument" -> {
                // A name already taken gets " (1)", " (2)", ... before its extension, as on a phone.
                val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
                var made = File(f, name)
                var n = 1
                while (made.exists()) made = File(f, "${name.substringBeforeLast('.')} (${n++})" +
                    (if ('.' in name) "." + name.substringAfterLast('.') else ""))
                if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) made.mkdirs() else made.createNewFile()
                out.putParcelable("uri", sibling(uri, idOf(made)))
            }
            "android:renameDocument" -> {
                val to = File(f.parentFile, extras.getString(Document.COLUMN_DISPLAY_NAME)!!)
                if (to.exists() || !f.renameTo(to)) throw FileNotFoundException(to.name)
                out.putParcelable("uri", sibling(uri, idOf(to)))
            }
            "android:deleteDocument" -> if (!f.deleteRecursively()) throw FileNotFoundException(uri.toString())
            else -> throw UnsupportedOperationException(method)
        }
        return out
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        const val AUTHORITY = "com.android.externalstorage.documents"
        private const val ROOT = "primary"
        private val COLUMNS = arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_SIZE,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_LAST_MODIFIED)

        /** Serves [folder] under [authority] to the app's ContentResolver in this Robolectric run. */
        fun register(folder: File, authority: String = AUTHORITY): LocalDocumentsProvider {
            folder.mkdirs()
            val info = ProviderInfo().apply { this.authority = authority; grantUriPermissions = true }
            return Robolectric.buildContentProvider(LocalDocumentsProvider::class.java).create(info).get()
                .also { it.folder = folder.canonicalFile }
        }
    }
}
