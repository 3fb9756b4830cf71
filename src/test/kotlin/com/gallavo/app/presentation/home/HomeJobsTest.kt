/*
 * Home, the Daily Drill, the Dash hub and the supply dashboards through their view models and
 * screens on the real database: the greeting and the Needs Attention rows, the preparedness card
 * and its one snapshot a day, the history and its date filter, the drill's answer and streak, the
 * hub's tiles, water days and usage overrides, and the food, medical and fuel dashboards.
 */
package com.gallavo.app.presentation.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.gallavo.app.data.repository.PrepHistoryEntity
import com.gallavo.app.domain.model.AttnType
import com.gallavo.app.domain.model.CustomUsage
import com.gallavo.app.domain.model.SeasonAdj
import com.gallavo.app.presentation.dash.DashScreen
import com.gallavo.app.presentation.dash.DashViewModel
import com.gallavo.app.presentation.dashboards.FoodDashScreen
import com.gallavo.app.presentation.dashboards.FoodViewModel
import com.gallavo.app.presentation.dashboards.FuelDashScreen
import com.gallavo.app.presentation.dashboards.HistoryScreen
import com.gallavo.app.presentation.dashboards.HistoryViewModel
import com.gallavo.app.presentation.dashboards.MedicalDashScreen
import com.gallavo.app.presentation.dashboards.WaterDashScreen
import com.gallavo.app.presentation.dashboards.WaterUsageScreen
import com.gallavo.app.util.Fmt
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs under Robolectric with a fixed 411×891 dp screen, so the same rows fit on one page and need
 * scrolling in every run; the repositories, the compose rule and the helpers used unqualified here
 * (add, water, waitFor, until, kept, settle) are not declared in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeJobsTest : ScreenJobs() {

    /**
     * Each call builds a fresh HomeViewModel over the shared repositories, so a test starts from
     * what the database holds, not from an earlier view model's state.
     */
    private fun homeVm() = HomeViewModel(items, prepared, profiles, display, recalls).kept()

    @Test
    fun homeGreetsAndListsWhatNeedsAttention() = runBlocking<Unit> {
        profiles.update { it.copy(name = "Sam Carter", householdName = "Carter") }
        // Expired three days before today, so it becomes an Expired row whose badge reads "3d
        // ago".
        add("Old beans", "food") { it.copy(expiryDate = Fmt.today() - 3) }
        // Five days ahead, so it is listed as Expiring, after the expired row.
        add("Milk powder", "food") { it.copy(expiryDate = Fmt.today() + 5) }
        val vm = homeVm()
        // Waiting on both attnReady and total == 2 keeps the test from reading a half-built list;
        // s is reassigned after the prefs change.
        var s = vm.state.until { it.attnReady && it.total == 2 }
        assertEquals("Sam", s.firstName)
        assertEquals("Carter", s.household)
        assertEquals(listOf("Old beans" to AttnType.Expired, "Milk powder" to AttnType.Expiring), s.rows.map { it.name to it.type })
        assertEquals("3d ago", s.rows[0].homeBadge)

        // One row on the card, the two cards swapped, the drill hidden: all kept in the prefs.
        vm.setPrefs { it.copy(attnCount = 1, cards = listOf("needs", "prepared2", "drill"), homeHidden = setOf("drill")) }
        // attnCount caps only the rows shown: one row remains while total still counts both items.
        s = vm.state.until { it.rows.size == 1 }
        assertEquals(2, s.total)
        val home = display.home.first()
        // The cards keep the order given in the prefs and are filtered through shows, so the
        // hidden drill drops out, leaving needs then prepared2.
        assertEquals(listOf("needs", "prepared2"), home.cards.filter { home.shows(it) })
        // cyclePrep hands back something with isCompleted; settle waits on it so the prefs are
        // read only after the write has finished.
        val cycled = vm.cyclePrep()
        settle { cycled.isCompleted }
        assertEquals(0, display.home.first().prepCount)
    }

    @Test
    fun preparednessIsRecordedOncePerDayAndTheHistoryFilters() = runBlocking<Unit> {
        // water() leaves 110 L against 11.0 L a day (as the water dashboard reads below), which is
        // ten days.
        water()
        val vm = homeVm()
        val today = LocalDate.now().toString()
        // Water lasts ten days and no food is held: the card counts water alone, and 10 is today's point.
        assertEquals(10, vm.prep.until { it != null }!!.days)
        // A row dated today shows that the view model recorded its snapshot once the card was
        // first computed.
        prepared.history.until { rows -> rows.any { it.date == today } }
        add("Rice", "food", "grains_starches") { it.copy(netWeight = 1.0, weightUnit = "kg") }
        vm.prep.until { it != null && it.days < 10 }
        // After the rice lowers the card, today's row carries the new, lower value rather than a
        // second row being added, as the count below checks.
        val rows: List<PrepHistoryEntity> = prepared.history.until { r -> r.any { it.date == today && it.days < 10 } }
        assertEquals(1, rows.count { it.date == today })

        // Older points, then the screen filtered to the last 30 days.
        prepared.record(prepared.card.first().copy(days = 3), LocalDate.now().minusDays(40))
        val history = HistoryViewModel(prepared, display).kept()
        compose.setContent { HistoryScreen(onBack = {}, vm = history) }
        // The pattern and Locale.ENGLISH match the screen's date labels, e.g. "Mon 3 Mar 2025",
        // whatever the JVM's default locale.
        val fmt = DateTimeFormatter.ofPattern("EEE d MMM yyyy", Locale.ENGLISH)
        val old = LocalDate.now().minusDays(40).format(fmt)
        waitFor(old)
        // 41 = from 40 days ago through today, both days counted.
        compose.onNodeWithText("41 days tracked").assertExists()
        compose.onNodeWithText("30 days").performClick()
        waitFor("Since " + LocalDate.now().minusDays(30).format(fmt))
        assertTrue(compose.onAllNodesWithText(old).fetchSemanticsNodes().isEmpty())
        // 31 = the 30 days before today plus today itself.
        assertEquals(31, history.state.value.filtered.size)
    }

    @Test
    fun dailyDrillAnswerCountsAndKeepsTheStreak() = runBlocking<Unit> {
        // usageAnalytics is turned on so the drill's answers reach the stats counters checked
        // below.
        profiles.update { it.copy(usageAnalytics = true) }
        water()
        val vm = DailyDrillViewModel(drill, tests).kept()
        compose.setContent { DailyDrillCard(vm) }
        waitFor("How many days of water would your stores last?")
        // 10 days is the right answer for the stores water() leaves.
        compose.onNodeWithText("10 days").performClick()
        waitFor("✓ Correct!")
        waitFor("🔥 1 day")
        stats.snapshot.until { it["drill_correct"] == 1L }
        // A second tap changes nothing.
        compose.onNodeWithText("10 days").performClick()
        // until { true } returns the current snapshot at once; drill_answered is still 1 after the
        // second tap.
        assertEquals(1L, stats.snapshot.until { true }["drill_answered"])
    }

    @Test
    fun dashHubShowsTheDashboardsAndTrackedTools() = runBlocking<Unit> {
        // Renter situation with these extras decides which tiles the hub lists, including the
        // history and modules tools used below.
        profiles.update { it.copy(situation = "renter", extras = listOf("modules", "history", "goals")) }
        water()
        var opened = ""
        val vm = DashViewModel(items, profiles, supply, prepared, display, modules).kept()
        compose.setContent {
            // The first callback receives the tile's key; the history and modules callbacks write
            // fixed strings, and the remaining ones do nothing.
            DashScreen(null, { opened = it }, {}, {}, {}, { opened = "history" }, { opened = "modules" }, {}, {}, {}, {}, {}, {}, vm)
        }
        waitFor("0 modules · 0 active")
        compose.onNodeWithText("10 days").assertExists()
        compose.onNodeWithText("Fuel & Heat").assertExists()
        compose.onNodeWithContentDescription("Water").performClick()
        assertEquals("water", opened)
        compose.onNodeWithContentDescription("🕰️ Preparedness History").performScrollTo().performClick()
        assertEquals("history", opened)
        // With these extras, no Field Helper tile is shown.
        assertTrue(compose.onAllNodesWithText("📝 Field Helper").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun waterDaysFollowTheStoresAndUsageOverrides() = runBlocking<Unit> {
        water()
        val vm = FoodViewModel(supply, profiles, items, display).kept()
        // One content switches between the dashboard and the usage screen, both on the same view
        // model, so an override saved on one screen shows on the other.
        var usage by mutableStateOf(false)
        compose.setContent { if (usage) WaterUsageScreen(onBack = {}, vm = vm) else WaterDashScreen(onBack = {}, onUsage = { usage = true }, vm = vm) }
        waitFor("10 days")
        compose.onNodeWithText("110 L stored ÷ 11.0 L/day").assertExists()

        // Drinking set to 5 L a person: 13 L a day.
        compose.onNodeWithContentDescription("Water Usage").performScrollTo().performClick()
        waitFor("Drinking")
        compose.onNodeWithContentDescription("Drinking").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("5")
        compose.onNodeWithText("Save").performClick()
        assertEquals(13.0, vm.state.until { it?.water?.usage == 13.0 }!!.water.usage, 1e-9)
        // A custom use and a season's adjustment, as their sheets write them.
        vm.prefs { d -> d.copy(water = d.water.copy(custom = listOf(CustomUsage("cu1", "Garden", "🌱", 7.0, "household")),
            seasonal = listOf("Summer", "Autumn", "Winter", "Spring").associateWith { SeasonAdj(-10.0, "pct") })) }
        // Waiting on baseUsage 20 (13 L plus the 7 L Garden use) makes sure the custom row has
        // landed; −10 % holds in every season, so whatever today's season is, 20 × 0.9 = 18 L a
        // day, and 110 ÷ 18 ≈ 6.1 gives 6 days.
        val w = vm.state.until { it?.water?.baseUsage == 20.0 }!!.water
        assertEquals(18.0, w.usage, 1e-9)
        assertEquals(6L, w.days)
    }

    @Test
    fun foodMedicalAndFuelDashboards() = runBlocking<Unit> {
        profiles.update { it.copy(adults = 2) }
        // 2 × 1 kg of rice and then 4 × 400 g of beans make the 3.6 kg the dashboard reports.
        add("Rice", "food", "grains_starches", 2.0) { it.copy(netWeight = 1.0, weightUnit = "kg", expiryDate = Fmt.today() + 30) }
        add("Beans", "food", "beans_pulses", 4.0) { it.copy(netWeight = 400.0, weightUnit = "g") }
        add("Bandages", "health", "first_aid", 40.0)
        add("Petrol can", "energy", "liquid_fuel") { it.copy(netWeight = 20.0, weightUnit = "L") }
        val vm = FoodViewModel(supply, profiles, items, display).kept()
        // The expected span is truncated by toLong; for instance a dailyKcal of 4000 gives 3.6,
        // that is 3 days.
        val days = (3.6 / (profiles.profile.first().dailyKcal / 4000.0)).toLong()
        var screen by mutableStateOf("food")
        compose.setContent {
            when (screen) {
                "food" -> FoodDashScreen(onBack = {}, vm = vm)
                "medical" -> MedicalDashScreen(onBack = {}, vm = vm)
                else -> FuelDashScreen(onBack = {}, vm = vm)
            }
        }
        waitFor(Fmt.span(days))
        compose.onNodeWithText("3.6 kg stored", substring = true).assertExists()
        compose.onNodeWithText("Grains & Starches").assertExists()
        // The rice's expiry, 30 days ahead, is shown as a formatted date.
        compose.onNodeWithText(Fmt.date(Fmt.today() + 30)).assertExists()

        // 40 first-aid units at 0.2 a person a day for two: 100 days; heavy use, 1 each: 20.
        screen = "medical"
        waitFor("40 units · ${Fmt.span(100)}")
        compose.onNodeWithText("Heavy").performClick()
        waitFor("40 units · ${Fmt.span(20)}")
        // The Heavy choice is stored in the display prefs, not held only on screen.
        assertEquals("heavy", display.dash.first().medical.mode)

        screen = "fuel"
        waitFor("Petrol can")
        // The liquid_fuel subcategory's description appears beside the petrol can.
        compose.onNodeWithText("Petrol, diesel, biodiesel, avgas").assertExists()
    }
}
