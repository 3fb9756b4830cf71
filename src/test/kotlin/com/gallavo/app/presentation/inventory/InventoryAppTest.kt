/*
 * The inventory jobs from the app's start, as a user does them: the Items tab's list with its
 * chips, sort, grouping and location filter, the display settings kept and the current view
 * exported to a file; bulk actions on selected rows (move, recategorize, add to the cart,
 * delete) with their Undo; search with its recent searches and the admin phrase; an item opened
 * from the list with its photos and its quick actions.
 */
package com.gallavo.app.presentation.inventory

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.DocumentsContract
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InventoryAppTest : AppJobs() {
    private val locations get() = LocationRepository(db, items)
    private val plan get() = PlanningRepository(db)

    /** The display settings outlive a test in this process (one DataStore): each starts on the defaults. */
    @Before
    fun defaults() = runBlocking { app.display.get().clear() }

    private fun add(name: String, qty: Double = 1.0, category: String = "food", f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        items.create(f(ItemEntity(id = "", name = name, categoryKey = category, quantity = qty, createdAt = 0, updatedAt = 0)))
    }

    private fun stored(id: String) = runBlocking { items.get(id)!! }

    private fun row(name: String) = compose.onNode(hasContentDescription(name) and hasClickAction())

    /** The listed rows among [names], top to bottom. */
    private fun shown(vararg names: String): List<String> {
        compose.waitForIdle()
        return names.mapNotNull { n ->
            compose.onAllNodes(hasContentDescription(n) and hasClickAction()).fetchSemanticsNodes().firstOrNull()?.let { n to it.boundsInRoot.top }
        }.sortedBy { it.second }.map { it.first }
    }

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun browseTheListChangeTheDisplayAndExportTheView() {
        val pantry = runBlocking { locations.add(null, LocType.Site, "Pantry", "🥫") }
        add("Baked Beans", 24.0) { it.copy(expiryDate = Fmt.today() + 10) }
        add("AA Batteries", 2.0, "energy") { it.copy(unitsPerPack = 24, essential = true) }
        add("Rice") { it.copy(expiryDate = Fmt.today() + 400, locationId = pantry.id) }
        tab("Items")
        waitFor("Sort: Name")
        assertEquals(listOf("AA Batteries", "Baked Beans", "Rice"), shown("AA Batteries", "Baked Beans", "Rice"))

        tap("★")
        gone("Rice")
        assertEquals(listOf("AA Batteries"), shown("AA Batteries", "Baked Beans", "Rice"))
        tap("★")
        tap("Sort: Name")
        tap("Sort: Expiry date")
        waitFor("Sort: Expiry date")
        assertEquals(listOf("Baked Beans", "Rice", "AA Batteries"), shown("AA Batteries", "Baked Beans", "Rice"))

        // By pack, then by unit: the two 24-packs count 48.
        tap("BY PACK")
        waitFor("BY UNIT")
        waitFor("×48")

        compose.onNodeWithContentDescription("Display settings").performClick()
        waitFor("Display Settings")
        // Pressed until the stored setting and the switch have it on; presses are two seconds apart,
        // so a second press can't land on the switch the first one has just turned on.
        val switch = compose.onNode(hasContentDescription("📍Show Location Filter") and isToggleable()).performScrollTo()
        var pressed = 0L
        compose.waitUntil(10_000) {
            val on = runBlocking { app.display.get().settings.first() }.showLocFilter
            val shown = switch.fetchSemanticsNode().config[SemanticsProperties.ToggleableState] == ToggleableState.On
            if (!on && !shown && System.currentTimeMillis() - pressed > 2_000) {
                switch.performSemanticsAction(SemanticsActions.OnClick)
                pressed = System.currentTimeMillis()
            }
            on && shown
        }
        tap("✕ Close")
        gone("Display Settings")
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Location filter").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Location filter").performClick()
        tap("🥫 Pantry")
        gone("Baked Beans")
        assertEquals(listOf("Rice"), shown("AA Batteries", "Baked Beans", "Rice"))

        // The current view (Rice alone) goes to a file the user picks in Download.
        compose.onNodeWithContentDescription("Display settings").performClick()
        waitFor("Display Settings")
        compose.onNodeWithText("📄 Export Items In Current View").performScrollTo().performClick()
        waitFor("1 row, as the list shows them, to a CSV file.")
        val card = File(app.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(card, "Download").mkdirs()
        tap("Save")
        val activity = shadowOf(compose.activity)
        val asked = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.intent.action)
        val name = asked.intent.getStringExtra(Intent.EXTRA_TITLE)!!
        val download = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download")
        val uri = DocumentsContract.createDocument(app.contentResolver, download, "text/csv", name)
        activity.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        waitFor("Exported 1 row.")
        val csv = File(card, "Download/$name").readText().split("\r\n")
        assertEquals(2, csv.count { it.isNotBlank() })
        assertTrue(csv[1], csv[1].startsWith("Rice,1,Food") && csv[1].endsWith(",Pantry"))
    }

    @Test
    fun selectRowsAndApplyBulkActionsWithUndo() {
        runBlocking { locations.add(null, LocType.Site, "Shed", "🏚") }
        val tea = add("Oakmoors Tea")
        val oil = add("Lamp Oil", 2.0, "energy")
        tab("Items")
        waitFor("Lamp Oil")
        fun select() {
            // Long-pressed again after two seconds with nothing selected: a press as the list redraws after an Undo can be lost.
            var pressed = 0L
            waitUntil("\"1 selected\"") {
                compose.onAllNodesWithText("1 selected · 1 Pack (1 Item)").fetchSemanticsNodes().isNotEmpty().also { shown ->
                    if (!shown && System.currentTimeMillis() - pressed > 2_000) {
                        row("Oakmoors Tea").performTouchInput { longClick() }
                        pressed = System.currentTimeMillis()
                    }
                }
            }
            row("Lamp Oil").performClick()
            waitFor("2 selected · 2 Packs (2 Items)")
        }

        select()
        tap("📍 Move")
        tap("🏚 Shed")
        waitFor("Moved 2 items to Shed")
        assertEquals(stored(oil.id).locationId, stored(tea.id).locationId)
        tap("Undo")
        compose.waitUntil(10_000) { stored(tea.id).locationId == null && stored(oil.id).locationId == null }

        select()
        compose.onNodeWithContentDescription("More actions").performClick()
        tap("🏷️ Recategorize")
        tap("💧 Water")
        tap("Use")
        waitFor("Recategorized 2 items as Water")
        assertEquals("water", stored(tea.id).categoryKey)
        tap("Undo")
        compose.waitUntil(10_000) { stored(tea.id).categoryKey == "food" && stored(oil.id).categoryKey == "energy" }

        select()
        tap("🛒 Add to list")
        waitFor("Added 2 items to cart")
        assertEquals(setOf("Oakmoors Tea", "Lamp Oil"), runBlocking { plan.observeShopping().first() }.map { it.name }.toSet())
        tap("Undo")
        compose.waitUntil(10_000) { runBlocking { plan.observeShopping().first() }.isEmpty() }

        select()
        tap("🗑️ Delete")
        waitFor("Delete 2 items?")
        compose.onNode(hasSetTextAction()).performTextInput("expired")
        tap("Delete")
        waitFor("Deleted 2 item groups · 2 items")
        assertEquals("expired", stored(tea.id).deletionReason)
        gone("Lamp Oil")
        tap("Undo")
        waitFor("Lamp Oil")
        assertEquals(null, stored(oil.id).deletedAt)
    }

    @Test
    fun searchWithRecentSearchesAndTheAdminPhrase() {
        add("Baked Beans")
        add("Cable ties", category = "workshop")
        tab("Items")
        tap("Search items, locations, categories...")
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("beans")
        waitFor("1 result for \"beans\"")
        row("Baked Beans").assertExists()
        // Kept as a recent search once the text has stood for 1.5 s; offered again under the empty field.
        compose.mainClock.advanceTimeBy(2000)
        field.performTextClearance()
        waitFor("RECENT SEARCHES")
        compose.onNodeWithContentDescription("Search for beans").performClick()
        waitFor("1 result for \"beans\"")
        // The fields sheet lists the searchable fields, with no "Item fields" that nothing feeds.
        tap("Searching everything \u25be")
        waitFor("Loaned to")
        compose.onNodeWithText("Item fields").assertDoesNotExist()
        tap("Done")

        // The admin phrase is not searched for: it leads to the admin PIN.
        field.performTextReplacement(" Gallavo Admin Dashboard ")
        field.performImeAction()
        waitFor("Enter the PIN")
        assertEquals(listOf("beans"), RecentSearches.load(app))
    }

    @Test
    fun openAnItemAndUseItsQuickActions() {
        val photos = listOf(Color.RED, Color.BLUE).map { c ->
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            runBlocking { compose.activity.photoStore.importBytes(png.toByteArray(), "camera")!! }
        }
        val drum = runBlocking {
            items.create(ItemEntity(id = "", name = "Water drum", categoryKey = "water", quantity = 2.0, refillCapacity = 20.0, refillCurrent = 5.0,
                unitLabel = "L", barcode = "5012345678900", createdAt = 0, updatedAt = 0), photos = photos)
        }
        tab("Items")
        waitFor("Water drum")
        row("Water drum").performClick()
        waitFor("5 012345 678900")
        // Both of its photos head the page.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Item photo").fetchSemanticsNodes().size == 2 }

        tap("Fill")
        waitFor("Filled by 30 L · now 40 L / 40L · 2 containers")
        assertEquals(20.0, stored(drum.id).refillCurrent!!, 0.0)
        tap("Use 1")
        waitFor("Used 1 · 1 left")
        tap("Undo")
        compose.waitUntil(10_000) { runBlocking { items.observeLive().first() }.sumOf { it.quantity } == 2.0 }

        tap("Duplicate")
        compose.onNode(hasSetTextAction()).performTextReplacement("3")
        compose.onAllNodesWithText("Duplicate").onLast().performClick()
        waitFor("3 copies created")
        tap("🛒 Add to cart")
        compose.onNode(hasSetTextAction()).performTextReplacement("3")
        tap("Add")
        waitFor("Added to your shopping list")
        tap("Show cart")
        waitFor("Water drum (20L) x3")
        compose.onNodeWithContentDescription("Back").performClick()

        // A delete leaves for the list, whose toast can bring it back. Compose's test dispatcher
        // resumes the page's coroutine on Room's thread (Android's main dispatcher would bring it
        // back to the main thread): that thread counts as the main one while it leaves the page.
        tap("🗑️ Delete")
        compose.onNode(hasSetTextAction()).performTextInput("leaked")
        val main = DefaultTaskExecutor()
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = main.executeOnDiskIO(runnable)
            override fun postToMainThread(runnable: Runnable) = main.postToMainThread(runnable)
            override fun isMainThread() = true
        })
        try {
            compose.onAllNodesWithText("Delete", substring = true).onLast().performClick()
            waitFor("Sort: Name")
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        compose.waitUntil(10_000) { runBlocking { items.observeLive().first() }.isEmpty() }
        tap("Undo")
        compose.waitUntil(10_000) { runBlocking { items.observeLive().first() }.isNotEmpty() }
    }
}
