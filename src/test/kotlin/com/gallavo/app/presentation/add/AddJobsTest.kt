/*
 * The item edit jobs from the app's start, as a user does them: adding an item from the Items tab
 * with its name, quantity, expiry, category, location and a photo taken through the camera
 * stand-in, and from the list's header once it has items; editing it from its detail screen;
 * editing a group of same-named records as one, and a selection of different items saved on
 * leaving through the tab bar; leaving an add when the app closes and being
 * offered it on the next start; and a save without a name refused.
 */
package com.gallavo.app.presentation.add

import android.graphics.Bitmap
import android.graphics.Color
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.gallavo.app.AppJobs
import com.gallavo.app.MainActivity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.StandInCamera
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AddJobsTest : AppJobs() {
    /**
     * Compose's test rule runs a screen's coroutines on an unconfined dispatcher, so after a Room
     * call a save goes on on Room's thread (on the phone, on the main thread), where navigation's
     * lifecycle check would refuse it; here the check lets it through.
     */
    @Before
    fun anyThreadIsMain() = ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
        private val real = DefaultTaskExecutor()
        override fun executeOnDiskIO(runnable: Runnable) = real.executeOnDiskIO(runnable)
        override fun postToMainThread(runnable: Runnable) = real.postToMainThread(runnable)
        override fun isMainThread() = true
    })

    @After
    fun mainThreadAgain() = ArchTaskExecutor.getInstance().setDelegate(null)

    private fun item(name: String) = runBlocking {
        items.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 1.0, createdAt = 0, updatedAt = 0)).id
    }

    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /** Lets the app run until [done] holds, at most 10 s. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "never happened" }
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    @Test
    fun addAnItemWithAPhoto() {
        val pantry = runBlocking { LocationRepository(db, items).add(null, LocType.Room, "Pantry", "🚪") }
        StandInCamera.show(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        tab("Items")
        compose.onNodeWithText("➕ Add your first item").performClick()
        waitFor("Add Item")
        compose.onNodeWithText("📷 Take photo").performClick()
        until { runCatching { compose.onNodeWithContentDescription("Take photo").assertIsEnabled() }.isSuccess }
        compose.onNodeWithContentDescription("Take photo").performClick()
        waitFor("Remove")
        field(0).performTextInput("Torch")
        compose.onNodeWithText("Pick a category").performClick()
        compose.onAllNodesWithText("Energy")[0].performClick()
        field(1).performTextReplacement("2")
        compose.onNodeWithContentDescription("Pick the date").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("12312030")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("No location").performClick()
        compose.onAllNodesWithText("Pantry").onLast().performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor("Added Torch")

        val row = runBlocking { items.items.live().single() }
        assertEquals(listOf<Any?>("Torch", "energy", 2.0, LocalDate.of(2030, 12, 31).toEpochDay(), pantry.id),
            listOf(row.name, row.categoryKey, row.quantity, row.expiryDate, row.locationId))
        val photo = runBlocking { items.photos(row.id) }.single()
        assertEquals(photo.id to "picture", row.picturePhotoId to row.iconMode)
    }

    @Test
    fun addFromTheHeaderThenEditAnItem() {
        val id = item("Rice")
        tab("Items")
        waitFor("Rice")
        // With the list holding an item, the header's ➕ adds another.
        compose.onNodeWithContentDescription("Add item").performClick()
        waitFor("Add Item")
        field(0).performTextInput("Oats")
        compose.onNodeWithText("Pick a category").performClick()
        compose.onAllNodesWithText("Food")[0].performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor("Added Oats")
        waitFor("Oats")
        compose.onNodeWithText("Rice").performClick()
        compose.onNodeWithText("✏️ Edit").performClick()
        waitFor("Edit Item")
        field(1).performTextReplacement("4")
        compose.onNodeWithText("Save").performClick()
        waitFor("Saved Rice")
        assertEquals(4.0, runBlocking { items.get(id)!!.quantity }, 0.0)
    }

    @Test
    fun editAGroup() {
        val ids = listOf(item("Beans"), item("Beans"))
        tab("Items")
        waitFor("Beans")
        compose.onAllNodesWithText("Beans")[0].performClick()
        compose.onNodeWithText("✏️ Edit").performClick()
        waitFor("Edit 2 Items")
        compose.onNodeWithContentDescription("★ Essential").performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor("Saved 2 items")
        assertTrue(runBlocking { ids.all { items.get(it)!!.essential } })
    }

    @Test
    fun aSelectionOfDifferentItemsSavedOnLeaving() {
        val ids = listOf(item("Beans"), item("Soup"))
        tab("Items")
        waitFor("Soup")
        compose.onNode(hasContentDescription("Beans") and hasClickAction()).performTouchInput { longClick() }
        waitFor("1 selected · 1 Pack (1 Item)")
        compose.onNode(hasContentDescription("Soup") and hasClickAction()).performClick()
        compose.onNodeWithText("✏️ Edit").performClick()
        waitFor("Edit 2 Items")
        compose.onNodeWithContentDescription("★ Essential").performClick()
        tab("Home")
        // The names differ, so the name field is blank; the group is saved all the same.
        compose.onNode(hasText("Save") and hasAnyAncestor(isDialog())).performClick()
        waitFor("Saved 2 items")
        assertTrue(runBlocking { ids.all { items.get(it)!!.essential } })
    }

    @Test
    fun anAddLeftWhenTheAppClosedIsOfferedOnReturn() {
        tab("Items")
        compose.onNodeWithText("➕ Add your first item").performClick()
        waitFor("Add Item")
        field(0).performTextInput("Lantern")
        compose.waitForIdle()
        compose.activity.finish()
        compose.waitForIdle()

        ActivityScenario.launch(MainActivity::class.java)
        waitFor("Gallavo closed while you were adding an item. Your changes weren't saved.")
        compose.onNodeWithText("Continue Editing").performClick()
        waitFor("Add Item")
        waitFor("Lantern")
    }

    @Test
    fun saveWithoutANameRefused() {
        tab("Items")
        compose.onNodeWithText("➕ Add your first item").performClick()
        waitFor("Add Item")
        compose.onNodeWithText("Save (needs a name)").performClick()
        waitFor("Give the item a name before saving.")
        compose.onNodeWithText("Add Item").assertExists()
        assertTrue(runBlocking { items.items.live().isEmpty() })
    }
}
