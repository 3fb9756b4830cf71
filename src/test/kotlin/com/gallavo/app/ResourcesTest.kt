/*
 * Checks that the app's packaged resources load under Robolectric at the ids R.java gives: the app
 * name, the theme's colour, the three fonts, an emoji drawable that draws as its placeholder, and
 * the FileProvider's paths for the files the app shares.
 */
package com.gallavo.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun resourcesLoadAtTheIdsOfR() {
        assertEquals("Gallavo", context.getString(R.string.app_name))
        assertEquals(0xFF1E2C1C.toInt(), context.getColor(R.color.deep))
        for (font in listOf(R.font.inter_variable, R.font.jetbrainsmono_variable, R.font.playfair_variable)) {
            assertNotNull(ResourcesCompat.getFont(context, font))
        }
        // The mono font is the one drawn: narrow and wide letters take the same width.
        val mono = Paint().apply { typeface = ResourcesCompat.getFont(context, R.font.jetbrainsmono_variable) }
        assertEquals(mono.measureText("WWW"), mono.measureText("iii"), 0.01f)

        // An emoji of the defence group draws as a solid circle in that group's colour.
        val drawable = context.getDrawable(R.drawable.emoji_rifle)!!
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 48, 48)
        drawable.draw(Canvas(bitmap))
        assertEquals(0xFF654522.toInt(), bitmap.getPixel(24, 24))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0))
    }

    @Test
    fun fileProviderSharesExportsAndStoredFiles() {
        val export = File(context.cacheDir, "exports/gallavo-labels.pdf")
        val stored = File(context.filesDir, "photos/1.a")
        assertEquals(
            "content://com.gallavo.app.fileprovider/exports/gallavo-labels.pdf",
            FileProvider.getUriForFile(context, "com.gallavo.app.fileprovider", export).toString(),
        )
        assertEquals(
            "content://com.gallavo.app.fileprovider/files/photos/1.a",
            FileProvider.getUriForFile(context, "com.gallavo.app.fileprovider", stored).toString(),
        )
    }
}
