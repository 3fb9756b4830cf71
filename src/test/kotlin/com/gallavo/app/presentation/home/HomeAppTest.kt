/*
 * The Home-area jobs from the app's start, reached as a user reaches them: a new user through
 * onboarding to Home; from Home, the water and food dashboards' days of supply, a goal created,
 * edited and deleted, the household seeded from the profile with a member added and edited and the
 * composition set, a module file imported (refused, as its signature is not the maker's) and a
 * stored module activated, the activity log and its CSV, and the sample household loaded (in place
 * of the household's items, plans and history, the drill asking about it) and left.
 */
package com.gallavo.app.presentation.home

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.PrepHistoryEntity
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.LocalDocumentsProvider
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

private const val HOME = "Nothing needs your attention right now."

class NewUserAppTest : AppJobs() {
    override val newInstall = true

    @Test
    fun newUserGoesThroughOnboardingToHome() {
        waitFor("Welcome to Gallavo")
        compose.onNodeWithContentDescription("Privacy policy").performClick()
        compose.onNodeWithText("1. What stays on your phone.", substring = true).assertExists()
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Sam Carter")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Gallavo power user").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Homeowner").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onAllNodesWithContentDescription("Increase").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("2")
        compose.onNodeWithText("Next").performClick()
        waitFor("Welcome, Sam!")
        compose.onNodeWithText("Start").performClick()
        waitFor(HOME)
        // Nothing is held yet: the preparedness card asks for stock and no day's point is stored.
        waitFor("Add water or food to count your days of supply.")
        assertTrue(runBlocking { db.prepHistoryDao().observe().first() }.isEmpty())
        compose.onNodeWithContentDescription("Open Profile").assertExists()
        val p = runBlocking { app.profiles.profile.first() }
        assertEquals(listOf("Sam Carter", "experienced", "homeowner", "2"), listOf(p.name, p.experience, p.situation, "${p.adults}"))
        assertTrue(p.onboarded)
    }
}

class HomeAppTest : AppJobs() {

    /** FileProvider keeps its roots in a static map, which in this JVM may name an earlier test's folders. */
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()

    private fun profile(f: (AppProfile) -> AppProfile) = runBlocking { app.profiles.update(f) }

    private fun add(name: String, cat: String, sub: String?, qty: Double = 1.0, f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        items.create(f(ItemEntity(id = "", name = name, categoryKey = cat, subcategoryKey = sub, quantity = qty, createdAt = 0, updatedAt = 0)))
    }

    /** From Home, the Dash hub, then its row [row]. */
    private fun dash(row: String) {
        waitFor("All dashboards ›")
        compose.onNodeWithContentDescription("Open Dash").performScrollTo().performClick()
        waitFor(row)
        compose.onNodeWithText(row).performScrollTo().performClick()
    }

    /** Lets the app run, as [waitFor] does, until [cond] holds, at most 10 s. */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "never held" }
            compose.waitForIdle()
            Thread.sleep(50)
        }
    }

    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun waterAndFoodDashboardsCountDaysFromTheStoresAndHousehold() {
        profile { it.copy(adults = 2) }
        add("Water drum", "water", "stored_water") { it.copy(netWeight = 110.0, weightUnit = "L") }
        add("Rice", "food", "grains_starches", 2.0) { it.copy(netWeight = 1.0, weightUnit = "kg") }
        add("Beans", "food", "beans_pulses", 4.0) { it.copy(netWeight = 400.0, weightUnit = "g") }
        waitFor("All dashboards ›")
        compose.onNodeWithContentDescription("Open Water").performScrollTo().performClick()
        // Two adults: 6 L a day each and 5 L for the household.
        waitFor("110 L stored ÷ 17.0 L/day")
        compose.onNodeWithText("6 days").assertExists()
        back()
        compose.onNodeWithContentDescription("Open Food").performScrollTo().performClick()
        val kcal = runBlocking { app.profiles.profile.first().dailyKcal }
        waitFor(Fmt.span((3.6 / (kcal / 4000.0)).toLong()))
        compose.onNodeWithText("3.6 kg stored", substring = true).assertExists()
    }

    @Test
    fun goalCreatedEditedAndDeleted() {
        add("Water drum", "water", "stored_water") { it.copy(netWeight = 110.0, weightUnit = "L") }
        waitFor("All dashboards ›")
        compose.onNodeWithContentDescription("Open Goals").performClick()
        waitFor("No goals yet. Tap + New goal to set one.")
        compose.onNodeWithContentDescription("New goal").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("72h kit")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("20")
        compose.onNodeWithText("Save").performClick()
        waitFor("Water: 10 of 20 days")
        compose.onNodeWithText("72h kit").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("40")
        compose.onNodeWithText("Save").performClick()
        waitFor("Water: 10 of 40 days")
        assertEquals(listOf(40), runBlocking { db.goalDao().observeAll().first() }.map { it.targetDays })
        compose.onNodeWithText("72h kit").performClick()
        compose.onNodeWithText("Delete").performClick()
        waitFor("No goals yet. Tap + New goal to set one.")
        assertTrue(runBlocking { db.goalDao().observeAll().first() }.isEmpty())
    }

    @Test
    fun householdMemberAddedAndEdited() {
        profile { it.copy(name = "Sam", adults = 2) }
        waitFor("Sam")
        compose.onNodeWithContentDescription("Open Profile").performClick()
        waitFor("Adult 2")
        // Through its click action: a touch sent as the page settles after the scroll was sometimes lost.
        compose.onNodeWithText("Add Person").performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Remove Person 3")
        compose.onNode(hasSetTextAction() and hasText("Person 3")).performTextReplacement("Alex")
        until { runBlocking { db.householdDao().observeAll().first() }.any { it.name == "Alex" } }
        // The composition's steppers write the profile; the members stay as they are.
        compose.onNodeWithText("Summary").performScrollTo().performClick()
        compose.onAllNodes(hasText("+") and !hasText("Add Person")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        until { runBlocking { app.profiles.profile.first() }.infants == 1 }
        assertEquals(listOf("Sam", "Adult 2", "Alex"), runBlocking { db.householdDao().observeAll().first() }.map { it.name })
    }

    @Test
    fun moduleFileRefusedAndStoredModuleActivated() {
        val card = File(app.filesDir.parentFile, "storage")
        LocalDocumentsProvider.register(card)
        File(card, "Download/tools.module.json").apply { parentFile!!.mkdirs() }
            .writeText("""{"kid":1,"payload":"{\"namespace\":\"a.b\",\"type\":\"fields\",\"name\":\"Tools\",\"version\":\"1.0.0\"}","signature":"AAAA"}""")
        dash("🧩 Modules")
        waitFor("📥 Import a module file")
        compose.onNodeWithText("📥 Import a module file").performClick()
        val activity = shadowOf(compose.activity)
        val asked = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.action)
        val uri = DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, "primary:Download/tools.module.json")
        activity.receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        until { compose.onAllNodesWithText("This module can't be added:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("OK").performClick()

        // A module stored before (no signed file can be made here) is activated from the list.
        runBlocking { db.moduleDao().upsert(ModuleEntity("x.one", "fields", "One", null, null, "1.0.0", "{}", 0, false, null)) }
        waitFor("One")
        compose.onNodeWithText("Activate").performClick()
        until { runBlocking { db.moduleDao().observeAll().first() }.single().active }
    }

    @Test
    fun activityLogListsChangesAndExportsCsv() {
        val rice = add("Rice", "food", null)
        runBlocking { items.update(rice.copy(quantity = 3.0)) }
        // A change made on a whole minute (1_700_000_040_000 ms).
        runBlocking { items.log.insertAll(listOf(items.entry("a1", rice.id, "update", "notes", null, "dry", "user", 1_700_000_040_000))) }
        dash("📜 Activity Log")
        waitFor("Create")
        compose.onNodeWithText("Update").assertExists()
        compose.onNodeWithContentDescription("Export CSV").performClick()
        val exports = File(app.cacheDir, "exports")
        until { exports.listFiles()?.isNotEmpty() == true }
        val csv = exports.listFiles()!!.single().readLines()
        assertEquals("Date,Time,Action,Item,Field,Old value,New value,Source", csv[0])
        assertTrue(csv.drop(1).any { it.contains(",update,Rice,") })
        // Every time has its seconds.
        assertTrue(csv.drop(1).all { it.split(',')[1].matches(Regex("\\d\\d:\\d\\d:\\d\\d")) })
        until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("text/csv", shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        // A change opens its item.
        compose.onAllNodesWithContentDescription("Rice").onFirst().performClick()
        waitFor("🗑️ Delete")
    }

    @Test
    fun sampleDataLoadsAndLeaves() {
        val rice = add("My own rice", "food", null)
        val day = LocalDate.now().minusDays(3).toString()
        // The household's own shopping list, goal and preparedness history, beside the log of its rice.
        runBlocking {
            PlanningRepository(db).saveShopping(ShoppingItemEntity("s1", "Matches"))
            PlanningRepository(db).saveGoal(GoalEntity("g1", "72h kit", "supply", "water", 3, null, 0, 0xFF5BA3D0, true, false, null, null, 0, 1, null))
            db.prepHistoryDao().upsert(PrepHistoryEntity(day, 4, 1))
        }
        waitFor("Add items and rooms to get your first drill question.")
        waitFor("Load sample data")
        compose.onAllNodesWithText("Load sample data").onFirst().performClick()
        compose.onNodeWithText("Load").performClick()
        waitFor("Sample data", seconds = 60)
        assertTrue(runBlocking { items.observeLive().first() }.let { l -> l.size > 50 && l.none { it.name == "My own rice" } })
        // Loading took them away with the items (the safety backup holds them).
        assertEquals(listOf(0, 0, 0, 0), runBlocking {
            listOf(db.shoppingDao().observeAll().first().size, db.goalDao().observeAll().first().size,
                db.prepHistoryDao().observe().first().count { it.date == day }, db.activityLogDao().all().count { it.entityId == rice.id })
        })
        // The drill asks about the sample household's items and rooms.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Add items and rooms to get your first drill question.").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Exit sample data").performClick()
        compose.onAllNodesWithText("Exit").onLast().performClick()
        waitFor("Load sample data", seconds = 30)
        assertTrue(runBlocking { items.observeLive().first() }.isEmpty())
    }
}
