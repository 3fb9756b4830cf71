/*
 * The planning jobs' rules through their view models and screens on the real database (the jobs
 * themselves run from the app's start in HomeAppTest): a checklist goal ticked along, the shopping
 * list with its Need-to-Buy gaps and the usage statistics it counts in, the visual guides, and the
 * one-active-per-slot rule of modules.
 */
package com.gallavo.app.presentation.home

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.presentation.goals.GoalsScreen
import com.gallavo.app.presentation.goals.GoalsViewModel
import com.gallavo.app.presentation.guides.GuideHost
import com.gallavo.app.presentation.guides.GuideLink
import com.gallavo.app.presentation.guides.Guides
import com.gallavo.app.presentation.guides.GuidesScreen
import com.gallavo.app.presentation.guides.GuidesViewModel
import com.gallavo.app.presentation.modules.ModulesScreen
import com.gallavo.app.presentation.modules.ModulesViewModel
import com.gallavo.app.presentation.shopping.ShoppingScreen
import com.gallavo.app.presentation.shopping.ShoppingViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The same Robolectric setup and screen size as the other screen tests, sharing their helpers and
 * repositories.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PlanJobsTest : ScreenJobs() {

    @Test
    fun checklistGoalTickedAlongInTens() = runBlocking<Unit> {
        val vm = GoalsViewModel(plan, profiles, supply).kept()
        compose.setContent { GoalsScreen(onBack = {}, vm = vm) }
        // The goal is created through the view model, not the form, so the test starts at 0 % and
        // checks only the ticking.
        vm.create("Bug-out bag", GoalsViewModel.CHECKLIST, "water", null, 0xFF8E7CC3)
        waitFor("Checklist: 0% done")
        compose.onNodeWithText("Bug-out bag").performClick()
        // One press of Increase moves the checklist up one step of ten, from 0 % to 10 %.
        compose.onNodeWithContentDescription("Increase").performClick()
        compose.onNodeWithText("Save").performClick()
        waitFor("Checklist: 10% done")
        // The 10 % is stored on the goal in the repository, not only shown on screen.
        assertEquals(10, plan.observeGoals().first().single().pct)
    }

    @Test
    fun shoppingListAndNeedToBuy() = runBlocking<Unit> {
        // usageAnalytics is on so that ticking an item off is counted in the shopping_checked
        // statistic.
        profiles.update { it.copy(usageAnalytics = true) }
        water()
        // A 30-day water goal, against the 10 days water() leaves, which opens the Need-to-Buy gap
        // shown next.
        plan.saveGoal(GoalEntity("g", "Month of water", "supply", "water", 30, null, 0, 0xFF5BA3D0, false, false, null, null, 0, 0, null))
        val vm = ShoppingViewModel(plan, items, profiles, supply, stats).kept()
        compose.setContent { ShoppingScreen(onBack = {}, vm = vm) }
        // 20 days short at 11 L a day.
        waitFor("10 of 30 days · ~220 L of water")
        // The add field is the screen's only text field, so it can be found by its set-text action
        // alone.
        compose.onNode(hasSetTextAction()).performTextReplacement("AA batteries")
        compose.onNodeWithText("Add").performClick()
        waitFor("AA batteries")
        // Adding the goal's gap puts its "~220 L of water" line on the list beside the typed item.
        compose.onNodeWithContentDescription("Add Month of water to the list").performClick()
        waitFor("~220 L of water")

        // Marking an item bought removes it, so only the gap line remains in the repository.
        compose.onNodeWithContentDescription("Bought AA batteries").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("AA batteries").fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf("~220 L of water"), plan.observeShopping().first().map { it.name })
        assertEquals(1L, stats.snapshot.until { it["shopping_checked"] == 1L }["shopping_checked"])
    }

    @Test
    fun visualGuidesStepThroughAndLinksFollowTheLevel() = runBlocking<Unit> {
        // At tier 1 the guide link is shown; raising the tier to 3 later hides it.
        display.setTier(1)
        val vm = GuidesViewModel(display).kept()
        // The link, the guides list and GuideHost share one column, so opening a guide from either
        // place is drawn by the host on the same screen.
        compose.setContent { Column { GuideLink("unit", "See how grouping works", vm); GuidesScreen(onBack = {}, vm = vm); GuideHost() } }
        waitFor("🎞️ See how grouping works")
        compose.onNodeWithText("Grouping by pack").performClick()
        waitFor("🎞️ Grouping by pack")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Next").performClick()
        // Two Next taps reach the last step, where Done closes the guide.
        compose.onNodeWithText("Done").performClick()
        compose.waitForIdle()
        assertNull(Guides.showing)
        compose.onNodeWithText("🎞️ See how grouping works").performClick()
        waitFor(Guides.ALL.first { it.key == "unit" }.steps[0])
        // Guides.showing lives on the Guides object, not the view model, so it is cleared by hand
        // before the tier change.
        Guides.showing = null
        display.setTier(3)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("🎞️ See how grouping works").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun oneActiveModulePerSlot() = runBlocking<Unit> {
        // Both modules below are of type "fields", which puts them in the one slot.
        val vm = ModulesViewModel(context, modules, display).kept()
        compose.setContent { ModulesScreen(onBack = {}, vm = vm) }
        // Two stored modules of one slot: the second can't be active while the first is.
        val dao = db.moduleDao()
        listOf("x.one" to "One", "x.two" to "Two").forEach { (ns, name) ->
            dao.upsert(ModuleEntity(ns, "fields", name, null, null, "1.0.0", "{}", 0, false, null))
        }
        waitFor("Two")
        // The first Activate button belongs to x.one, the first module listed.
        compose.onAllNodesWithText("Activate").onFirst().performClick()
        modules.modules.until { l -> l.any { it.namespace == "x.one" && it.active } }
        vm.activate("x.two")
        // Activating the second module while the first is active shows this dialog instead of
        // changing either module.
        waitFor("\"One\" is already active in that slot. Deactivate it first.")
        compose.onNodeWithText("OK").performClick()
        // Once x.one is off, no module is active, so x.two can be activated.
        vm.deactivate("x.one")
        modules.modules.until { l -> l.none { it.active } }
        vm.activate("x.two")
        modules.modules.until { l -> l.singleOrNull { it.active }?.namespace == "x.two" }
        vm.delete("x.two")
        // Deleting x.two leaves x.one alone in the store.
        assertEquals(listOf("x.one"), modules.modules.until { it.size == 1 }.map { it.namespace })
    }
}
