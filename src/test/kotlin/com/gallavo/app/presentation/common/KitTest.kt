/*
 * Renders the shared UI kit under Robolectric and drives it as the screens do: a dialog button's
 * click, a toast with its Undo, a switch named by its row, a tap found by its spoken label. Also
 * checks the rules behind them: the colours follow the display settings, Gallavo emoji keep their
 * hidden key whole, and the emoji auto-pick honours the plan and the category.
 */
package com.gallavo.app.presentation.common

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import com.gallavo.app.domain.model.Categories
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.AccessSettings
import com.gallavo.app.presentation.theme.CustomEmojis
import com.gallavo.app.presentation.theme.Pv

@RunWith(RobolectricTestRunner::class)
class KitTest {
    /**
     * Not annotated as a rule itself: it runs only through the chain below, inside the
     * registration statement, so its activity is launched after the host activity has been added.
     */
    private val compose = createComposeRule()

    /** The manifest does not declare ui-test's host activity, so it is registered here first. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            // Runs for every test, around the compose rule's own setup, so the registration is in
            // place before the rule starts its activity.
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)

    @Test
    fun dialogButtonRunsItsAction() {
        var loaded = false
        // Compose state, so setting it to false recomposes the content and removes the dialog; a
        // plain var would leave the dialog drawn after a button click.
        var open by mutableStateOf(true)
        compose.setContent {
            if (open) PvDialog(
                "Load sample data?", AnnotatedString("This deletes everything."),
                buttons = listOf(
                    DialogButton("Cancel") { open = false },
                    DialogButton("Load", color = Pv.copper) { loaded = true; open = false },
                ),
                onDismiss = { open = false },
            )
        }
        compose.onNodeWithText("This deletes everything.").assertExists()
        // Only the Load button's lambda sets `loaded`, so a click landing on Cancel would fail the
        // assertion below.
        compose.onNodeWithText("Load").performClick()
        compose.waitForIdle()
        assertTrue(loaded)
        // The title gone proves the same click also ran `open = false`, not just the `loaded`
        // flag.
        compose.onNodeWithText("Load sample data?").assertDoesNotExist()
    }

    @Test
    fun toastShowsItsMessageAndUndoRunsOnce() {
        // Counts each run of the Undo action, so the assertion can tell one run from two.
        var undone = 0
        compose.setContent {
            ToastHost {
                val toaster = LocalToaster.current
                PvButton("Move", { toaster.show("Moved 2 items", "Undo") { undone++ } })
            }
        }
        compose.onNodeWithText("Move").performClick()
        compose.onNodeWithText("Moved 2 items").assertExists()
        compose.onNodeWithText("Undo").performClick()
        compose.waitForIdle()
        // Exactly 1: the Undo click ran the action once, and no recomposition or dismissal ran it
        // again.
        assertEquals(1, undone)
        compose.onNodeWithText("Moved 2 items").assertDoesNotExist()
        // Left alone, a toast with an action goes by itself after six seconds.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Move").performClick()
        compose.waitForIdle()
        // With the clock held, 5000 ms is short of the six seconds, so the toast must still be
        // there.
        compose.mainClock.advanceTimeBy(5000)
        compose.onNodeWithText("Moved 2 items").assertExists()
        // 5000 + 2000 = 7000 ms, past six seconds, so the toast has now gone by itself.
        compose.mainClock.advanceTimeBy(2000)
        compose.onNodeWithText("Moved 2 items").assertDoesNotExist()
    }

    @Test
    fun toggleIsNamedByItsRowAndSwitches() {
        var on by mutableStateOf(false)
        compose.setContent {
            // The toggle has no text of its own: its spoken name comes from the label the
            // enclosing row provides here.
            CompositionLocalProvider(LocalRowLabel provides "Bold text") {
                PvToggle(on) { on = it }
            }
        }
        // Found by that row label, starts off as `on` is false, and one click switches it.
        compose.onNodeWithContentDescription("Bold text").assertIsOff().performClick()
        compose.onNodeWithContentDescription("Bold text").assertIsOn()
        assertTrue(on)
    }

    @Test
    fun tapIsFoundByItsLabelAndADisabledOneIgnoresClicks() {
        var taps = 0
        compose.setContent {
            Column {
                PvText("✕", 12f, Pv.sage, Modifier.tap(contentDescription = "Dismiss") { taps++ })
                // A disabled tap adds 10, so a total of 1 proves only the enabled one ran; had the
                // disabled one reacted, the total would be 11.
                PvText("Save", 12f, Pv.sage, Modifier.tap(enabled = false) { taps += 10 })
            }
        }
        compose.onNodeWithContentDescription("Dismiss").performClick()
        compose.onNodeWithText("Save").performClick()
        assertEquals(1, taps)
    }

    @Test
    fun itemIconDrawsGallavoArtElseTheEmojiOrTheCategorysOwn() {
        // `!!` fails the test at once if no Gallavo emoji has the key "rifle".
        val rifle = CustomEmojis.byKey("rifle")!!
        compose.setContent {
            Column {
                CategoryIcon("defence", rifle.text, null)
                CategoryIcon("food", null, null)
                CategoryBadge("food")
            }
        }
        // The Gallavo emoji is drawn as art and found by its name, not by its text.
        compose.onNodeWithContentDescription("Rifle").assertExists()
        val food = Categories.byKey("food")!!
        // With a null emoji, the icon falls back to the category's own emoji, and the badge shows
        // the category label.
        compose.onNodeWithText(food.emoji).assertExists()
        compose.onNodeWithText(food.label).assertExists()
    }

    @Test
    fun coloursFollowTheDisplaySettings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Each update is read back through `Pv` at once, so `standard` is the deep colour for
        // display mode 0 without a custom emoji background.
        Access.update(app) { it.copy(displayMode = 0, lightTheme = false, emojiBg = "") }
        val standard = Pv.deep
        Access.update(app) { it.copy(displayMode = 1) }
        assertNotEquals(standard, Pv.deep)
        Access.update(app) { it.copy(displayMode = 0, emojiBg = "slate") }
        // Back in mode 0, `deep` equals the first reading again: the emoji background setting
        // changes only `Pv.emojiBg`.
        assertEquals(standard, Pv.deep)
        assertEquals(Pv.EMOJI_BGS.first { it.key == "slate" }.colour, Pv.emojiBg)
        // Puts the settings back to their defaults, so the other tests render with the standard
        // colours.
        Access.update(app) { AccessSettings() }
    }

    @Test
    fun gallavoEmojiKeepTheirKeyWhole() {
        val ammo = CustomEmojis.byKey("ammo")!!
        assertEquals(ammo, CustomEmojis.byText(ammo.text))
        // Cutting inside the hidden key keeps the emoji whole rather than leaving half a key.
        val text = "ab" + ammo.text
        // The limit of 4 falls past "ab" but inside the emoji's hidden key, so the whole emoji is
        // dropped and only "ab" is kept.
        assertEquals("ab", CustomEmojis.limit(text, 4))
        assertEquals(text, CustomEmojis.limit(text, text.length))
        // Groups come in the order GROUPS lists them, whatever order the entries are written in.
        val order = CustomEmojis.GROUPS.map { it.first }
        // Each entry's rank is the index of its group in GROUPS; the list equals its sorted copy
        // only if the ranks never go down.
        val ranks = CustomEmojis.ALL.map { order.indexOf(it.group) }
        assertEquals(ranks.sorted(), ranks)
    }

    @Test
    fun autoPickPrefersTheCategoryAndLeavesGallavoEmojiToPro() = runBlocking {
        val all = EmojiIndex.load(ApplicationProvider.getApplicationContext())
        // With no category given, "Ammo can" must still pick the Gallavo emoji with key "ammocan";
        // `!!` fails the test if nothing is picked.
        assertEquals("ammocan", CustomEmojis.byText(EmojiIndex.autoPick(all, "Ammo can", null)!!.text)?.key)
        // A word that several groups use picks the emoji of the item's own category.
        assertEquals("fieldgear", EmojiIndex.autoPick(all, "Freezer", "fieldgear")?.group)
        assertEquals("household", EmojiIndex.autoPick(all, "Freezer", "household")?.group)
        // The list a free plan may choose from, which must hold no Gallavo emoji.
        val free = EmojiIndex.choosable(all, pro = false)
        assertTrue(free.none { it.gallavo })
        // Without Gallavo emoji, "Red apple" in food picks a standard emoji, written here as its
        // UTF-16 surrogate pair.
        assertEquals("\uD83C\uDF4E", EmojiIndex.autoPick(free, "Red apple", "food")?.text)
        // A name of only spaces gives no pick at all.
        assertEquals(null, EmojiIndex.autoPick(all, "  ", "food"))
    }
}
