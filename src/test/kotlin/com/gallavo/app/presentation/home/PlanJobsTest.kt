/*
 * The planning and setup jobs through their view models and screens on the real database:
 * goals created, edited and deleted (a checklist goal ticked along), the shopping list with its
 * Need-to-Buy gaps and the usage statistics it counts in, household members seeded once from the
 * profile then added and edited, first-run setup with the privacy policy, the visual guides, a
 * module file refused on import and the one-active-per-slot rule, the activity log exported as
 * CSV, and the sample household loaded and left.
 */
package com.gallavo.app.presentation.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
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
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.data.sample.SampleData
import com.gallavo.app.presentation.activity.ActivityLogScreen
import com.gallavo.app.presentation.activity.ActivityLogViewModel
import com.gallavo.app.presentation.common.SampleDataCard
import com.gallavo.app.presentation.common.SampleLoadingOverlay
import com.gallavo.app.presentation.common.SampleViewModel
import com.gallavo.app.presentation.goals.GoalsScreen
import com.gallavo.app.presentation.goals.GoalsViewModel
import com.gallavo.app.presentation.guides.GuideHost
import com.gallavo.app.presentation.guides.GuideLink
import com.gallavo.app.presentation.guides.Guides
import com.gallavo.app.presentation.guides.GuidesScreen
import com.gallavo.app.presentation.guides.GuidesViewModel
import com.gallavo.app.presentation.household.HouseholdScreen
import com.gallavo.app.presentation.household.HouseholdViewModel
import com.gallavo.app.presentation.modules.ModulesScreen
import com.gallavo.app.presentation.modules.ModulesViewModel
import com.gallavo.app.presentation.onboarding.OnboardingScreen
import com.gallavo.app.presentation.onboarding.OnboardingViewModel
import com.gallavo.app.presentation.shopping.ShoppingScreen
import com.gallavo.app.presentation.shopping.ShoppingViewModel
import java.io.File
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlanJobsTest : ScreenJobs() {

    @Test
    fun goalCreatedEditedAndDeleted() = runBlocking<Unit> {
        water()
        val vm = GoalsViewModel(plan, profiles, supply).kept()
        compose.setContent { GoalsScreen(onBack = {}, vm = vm) }
        waitFor("No goals yet. Tap + New goal to set one.")
        compose.onNodeWithContentDescription("New goal").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("72h kit")
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("20")
        compose.onNodeWithText("Save").performClick()
        waitFor("Water: 10 of 20 days")
        compose.onNodeWithText("50%").assertExists()
        val goal = plan.observeGoals().first().single()
        assertEquals("supply" to 20, goal.type to goal.targetDays)

        compose.onNodeWithText("72h kit").performClick()
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("40")
        compose.onNodeWithText("Save").performClick()
        waitFor("Water: 10 of 40 days")

        // A checklist goal is ticked along in tens.
        vm.create("Bug-out bag", GoalsViewModel.CHECKLIST, "water", null, 0xFF8E7CC3)
        waitFor("Checklist: 0% done")
        compose.onNodeWithText("Bug-out bag").performClick()
        compose.onNodeWithContentDescription("Increase").performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor("Checklist: 10% done")

        compose.onNodeWithText("72h kit").performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("72h kit").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("Bug-out bag"), plan.observeGoals().first().map { it.title })
    }

    @Test
    fun shoppingListAndNeedToBuy() = runBlocking<Unit> {
        profiles.update { it.copy(usageAnalytics = true) }
        water()
        plan.saveGoal(GoalEntity("g", "Month of water", "supply", "water", 30, null, 0, 0xFF5BA3D0, false, false, null, null, 0, 0, null))
        val vm = ShoppingViewModel(plan, items, profiles, supply, stats).kept()
        compose.setContent { ShoppingScreen(onBack = {}, vm = vm) }
        // 20 days short at 11 L a day.
        waitFor("10 of 30 days · ~220 L of water")
        compose.onNode(hasSetTextAction()).performTextReplacement("AA batteries")
        compose.onNodeWithText("Add").performClick()
        waitFor("AA batteries")
        compose.onNodeWithContentDescription("Add Month of water to the list").performClick()
        waitFor("~220 L of water")

        compose.onNodeWithContentDescription("Bought AA batteries").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("AA batteries").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("~220 L of water"), plan.observeShopping().first().map { it.name })
        assertEquals(1L, stats.snapshot.until { it["shopping_checked"] == 1L }["shopping_checked"])
    }

    @Test
    fun householdSeededOnceThenMembersAddedAndEdited() = runBlocking<Unit> {
        profiles.update { it.copy(name = "Sam", adults = 2, children = 1) }
        val vm = HouseholdViewModel(household, profiles).kept()
        compose.setContent { HouseholdScreen(onBack = {}, vm = vm) }
        waitFor("Adult 2")
        assertEquals(listOf("Sam", "Adult 2", "Child 1"), household.observe().first().map { it.name })
        compose.onNodeWithText("Add Person").performScrollTo().performClick()
        waitFor("Remove Person 4")
        compose.onNode(hasSetTextAction() and hasText("Person 4")).performTextReplacement("Alex")
        household.observe().until { l -> l.any { it.name == "Alex" } }
        // The composition steppers write the profile; the members stay as they are.
        compose.onNodeWithText("Summary").performScrollTo().performClick()
        compose.onAllNodes(hasText("+") and !hasText("Add Person")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(1, profiles.profile.until { it.infants == 1 }.infants)
        HouseholdViewModel(household, profiles).kept().members.until { it?.size == 4 }
    }

    @Test
    fun firstRunSetupGoesToHome() = runBlocking<Unit> {
        var done = false
        val vm = OnboardingViewModel(profiles, display, items).kept()
        compose.setContent { OnboardingScreen(onDone = { done = true }, vm = vm) }
        waitFor("Welcome to Gallavo")
        compose.onNodeWithContentDescription("Privacy policy").performClick()
        waitFor("1. What stays on your phone.", substring = true)
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Sam Carter")
        profiles.profile.until { it.name == "Sam Carter" }
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Gallavo power user").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithContentDescription("Homeowner").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onAllNodesWithContentDescription("Increase").onFirst().performSemanticsAction(SemanticsActions.OnClick)
        profiles.profile.until { it.adults == 2 }
        compose.onNodeWithText("Next").performClick()
        waitFor("Welcome, Sam!")
        compose.onNodeWithText("Start").performClick()
        settle { done }
        val p = profiles.profile.first()
        assertTrue(p.onboarded)
        assertEquals(listOf("Sam Carter", "experienced", "homeowner"), listOf(p.name, p.experience, p.situation))
        assertEquals(2, p.adults)
        assertEquals(3, display.tier.first())
    }

    @Test
    fun visualGuidesStepThroughAndLinksFollowTheLevel() = runBlocking<Unit> {
        display.setTier(1)
        val vm = GuidesViewModel(display).kept()
        compose.setContent { Column { GuideLink("unit", "See how grouping works", vm); GuidesScreen(onBack = {}, vm = vm); GuideHost() } }
        waitFor("🎞️ See how grouping works")
        compose.onNodeWithText("Grouping by pack").performClick()
        waitFor("🎞️ Grouping by pack")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Done").performClick()
        compose.waitForIdle()
        assertNull(Guides.showing)
        compose.onNodeWithText("🎞️ See how grouping works").performClick()
        waitFor(Guides.ALL.first { it.key == "unit" }.steps[0])
        Guides.showing = null
        display.setTier(3)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("🎞️ See how grouping works").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun moduleFileRefusedAndOneActivePerSlot() = runBlocking<Unit> {
        // A file signed with a key of our own under the product key's id: its signature can't match.
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val payload = """{"namespace":"a.b","type":"fields","name":"Tools","version":"1.0.0"}"""
        val sig = Signature.getInstance("SHA256withECDSA").apply { initSign(keys.private); update(payload.toByteArray()) }.sign()
        val file = File(context.cacheDir, "tools.module.json")
        file.writeText("""{"kid":1,"payload":${kotlinx.serialization.json.JsonPrimitive(payload)},"signature":"${Base64.getEncoder().encodeToString(sig)}"}""")
        val vm = ModulesViewModel(context, modules, display).kept()
        compose.setContent { ModulesScreen(onBack = {}, vm = vm) }
        waitFor("No built-in modules in this build.")
        vm.import(Uri.fromFile(file))
        waitFor("signature: doesn't match the file's contents", substring = true)
        compose.onNodeWithText("OK").performClick()
        assertTrue(modules.modules.first().isEmpty())

        // Two stored modules of one slot: the second can't be active while the first is.
        val dao = db.moduleDao()
        listOf("x.one" to "One", "x.two" to "Two").forEach { (ns, name) ->
            dao.upsert(ModuleEntity(ns, "fields", name, null, null, "1.0.0", "{}", 0, false, null))
        }
        waitFor("Two")
        compose.onAllNodesWithText("Activate").onFirst().performClick()
        modules.modules.until { l -> l.any { it.namespace == "x.one" && it.active } }
        vm.activate("x.two")
        waitFor("\"One\" is already active in that slot. Deactivate it first.")
        compose.onNodeWithText("OK").performClick()
        vm.deactivate("x.one")
        modules.modules.until { l -> l.none { it.active } }
        vm.activate("x.two")
        modules.modules.until { l -> l.singleOrNull { it.active }?.namespace == "x.two" }
        vm.delete("x.two")
        assertEquals(listOf("x.one"), modules.modules.until { it.size == 1 }.map { it.namespace })
    }

    @Test
    fun activityLogListsChangesAndExportsCsv() = runBlocking<Unit> {
        val rice = add("Rice", "food")
        items.update(rice.copy(quantity = 3.0))
        var opened: String? = null
        val vm = ActivityLogViewModel(items).kept()
        compose.setContent { ActivityLogScreen(onBack = {}, onOpenItem = { opened = it }, vm = vm) }
        waitFor("Create")
        compose.onNodeWithText("Update").assertExists()
        compose.onAllNodesWithContentDescription("Rice").onFirst().performClick()
        assertEquals(rice.id, opened)
        compose.onNodeWithContentDescription("Export CSV").performClick()
        settle { File(context.cacheDir, "exports").listFiles()?.isNotEmpty() == true }
        val csv = File(context.cacheDir, "exports").listFiles()!!.single().readLines()
        assertEquals("Date,Time,Action,Item,Field,Old value,New value,Source", csv[0])
        assertTrue(csv.drop(1).any { it.contains(",update,Rice,") })
        var chooser: Intent? = null
        settle { chooser = shadowOf(context).nextStartedActivity; chooser != null }
        assertEquals("text/csv", chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun sampleDataLoadsAndLeaves() = runBlocking<Unit> {
        assertTrue(SampleData.has(context, SampleData.MODEL))
        add("My own rice", "food")
        val vm = SampleViewModel(context, mode, sampleLoader(), sampleLock()).kept()
        compose.setContent { Column { SampleDataCard(vm); SampleLoadingOverlay(vm) } }
        waitFor("Load sample data")
        compose.onAllNodesWithText("Load sample data").onFirst().performClick()
        compose.onNodeWithText("Load").performClick()
        compose.waitUntil(60_000) { compose.onAllNodesWithText("Sample data").fetchSemanticsNodes().isNotEmpty() }
        assertNull(vm.error.value)
        assertTrue(items.observeLive().first().let { l -> l.size > 50 && l.none { it.name == "My own rice" } })
        assertTrue(mode.active.first())

        compose.onNodeWithContentDescription("Exit sample data").performClick()
        compose.onAllNodesWithText("Exit").onLast().performClick()
        compose.waitUntil(30_000) { compose.onAllNodesWithText("Load sample data").fetchSemanticsNodes().isNotEmpty() }
        assertTrue(items.observeLive().first().isEmpty())
        assertFalse(mode.active.first())
    }
}
