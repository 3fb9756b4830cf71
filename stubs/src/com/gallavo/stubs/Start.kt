/*
 * The start (README's start command, mvn -B test -Dtest=Start; mvn test runs only *Test classes):
 * runs Gallavo in Robolectric the way Android starts it, through AppRunner (the stand-ins, the
 * manifest's content providers, then the Application the manifest names), on a phone whose storage
 * lasts from run to run in target/start-phone (the app's files and the keystore's keys; none on a
 * clean clone, so the first run is a new install). It opens MainActivity from the launcher's
 * intent, lets it run until its start screen has gone, leaves a screenshot of the screen it then
 * shows in target/start.png (drawn from the window's decor view) and prints which screen that is.
 * When that is onboarding it then goes through it as a new user would, tapping Next to the end and
 * Start, so the next run opens on Home.
 */
package com.gallavo.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.GallavoApplication
import com.gallavo.app.MainActivity
import com.gallavo.app.presentation.navigation.AppViewModel
import com.gallavo.app.presentation.start.StartUp
import java.io.File
import java.security.KeyStore
import java.util.Base64
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(AppRunner::class)
@Config(application = GallavoApplication::class, qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class Start {
    /** Puts the phone's storage back before anything creates the app, and keeps it afterwards. */
    private class Phone(private val dir: File) : ExternalResource() {
        private val keys = File(dir, "keys")
        private lateinit var data: File
        private lateinit var store: KeyStore

        override fun before() {
            // Where Robolectric makes the app's storage when it creates the app.
            data = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.gallavo.app-dataDir").toFile()
            File(dir, "data").takeIf { it.isDirectory }?.copyRecursively(data, overwrite = true)
            store = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            if (keys.exists()) keys.readLines().map { it.split(' ') }.forEach { (alias, key) ->
                store.setKeyEntry(alias, SecretKeySpec(Base64.getDecoder().decode(key), "AES"), null, null)
            }
        }

        override fun after() {
            dir.deleteRecursively()
            // The cache is left behind, as Android may clear it at any time.
            data.listFiles()!!.filter { it.name != "cache" }.forEach { it.copyRecursively(File(dir, "data/${it.name}")) }
            keys.writeText(store.aliases().toList().joinToString("") { alias ->
                "$alias ${Base64.getEncoder().encodeToString((store.getKey(alias, null) as SecretKey).encoded)}\n"
            })
        }
    }

    @get:Rule(order = 0)
    val phone: ExternalResource = Phone(File("target/start-phone"))

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<GallavoApplication>()
        val launch = checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        lateinit var activity: MainActivity
        ActivityScenario.launch<MainActivity>(launch).onActivity { activity = it }
        until(60) { StartUp.ready }
        val file = File("target/start.png")
        val decor = activity.window.decorView
        val shot = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(shot))
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val app = ViewModelProvider(activity)[AppViewModel::class.java]
        println("Gallavo shows ${if (app.onboarded.value == true) "Home" else "Onboarding"}; screenshot: ${file.absolutePath}")
        if (app.onboarded.value != true) {
            while (rule.onAllNodesWithText("Next").fetchSemanticsNodes().isNotEmpty()) rule.onNodeWithText("Next").performClick()
            rule.onNodeWithText("Start").performClick()
            until(10) { app.onboarded.value == true }
            check(app.onboarded.value == true) { "onboarding did not finish" }
            println("Onboarding gone through with its first answers, so the next run opens on Home")
        }
    }

    /** Lets the app run (the main looper and the threads it waits on) until [done], at most [seconds]. */
    private fun until(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        do {
            rule.waitForIdle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
    }
}
