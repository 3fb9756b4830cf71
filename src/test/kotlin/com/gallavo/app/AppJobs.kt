/*
 * The shared base of the tests that drive Gallavo from its start, as a user would: the app runs as
 * Android starts it (AppRunner: the stand-ins, the manifest's providers, GallavoApplication), then
 * MainActivity opens on Home with setup done, or on onboarding for a new install.
 */
package com.gallavo.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.stubs.AppRunner
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Extend it, then in a test: `waitFor("Text")` until the app shows it, `tab("Items")` to open a
 * tab, `compose` for Compose's test calls on MainActivity (`compose.activity` is the activity).
 * The app's own objects come from its Hilt graph: [app]'s injected fields, [items], [db], or any
 * of its entry points through [deps]. Override [newInstall] to start on onboarding instead of Home.
 */
@RunWith(AppRunner::class)
@Config(application = GallavoApplication::class, qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppJobs {
    /** True to open as a new install (onboarding), false to open on Home with setup done. */
    open val newInstall = false

    val app: GallavoApplication get() = ApplicationProvider.getApplicationContext()

    /** Stores the profile the app reads at its start, before the activity opens. */
    @get:Rule(order = 0)
    val profile = object : ExternalResource() {
        override fun before() = runBlocking { app.profiles.update { AppProfile(onboarded = !newInstall) } }
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    val items: ItemRepository get() = compose.activity.repoLazy.get()
    val db: GallavoDatabase get() = app.database.get()

    /** An entry point of the app's Hilt graph, such as AlertDeps. */
    inline fun <reified T : Any> deps(): T = EntryPointAccessors.fromApplication(app, T::class.java)

    /** Lets the app run (the main looper and the threads it waits on) until [text] shows, at most [seconds]. */
    fun waitFor(text: String, seconds: Int = 10) =
        waitUntil("\"$text\"", seconds) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits until some text on screen holds [part]. */
    fun waitForPart(part: String) =
        waitUntil("\"$part\"") { compose.onAllNodesWithText(part, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Lets the app run, as waitFor does, until [done], at most [seconds]. */
    fun waitUntil(what: String, seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            check(System.currentTimeMillis() < end) { "$what did not happen in $seconds s" }
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    /** Taps the tab bar's tab [label]. */
    fun tab(label: String) {
        compose.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        compose.waitForIdle()
    }
}
