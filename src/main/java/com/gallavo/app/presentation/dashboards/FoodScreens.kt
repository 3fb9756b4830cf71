/*
 * The Food and Medical dashboards. Food: the days the stored food lasts the household (kilograms
 * held over the kilograms it needs a day), the stock by subcategory, and the food that expires
 * first. Medical: the days each kind of medical supply lasts at the chosen rate of use (light,
 * typical, heavy), the kinds used fastest first. Both read FoodViewModel's supply figures.
 */
package com.gallavo.app.presentation.dashboards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.gallavo.app.domain.model.Categories
import com.gallavo.app.domain.model.MedPrefs
import com.gallavo.app.presentation.common.PvAppBar
import com.gallavo.app.presentation.common.PvText
import com.gallavo.app.presentation.theme.Pv
import com.gallavo.app.util.Fmt

/**
 * Accent for the Food dashboard. It is tinted to 14% alpha behind the summary card and used at
 * full strength for the card label, the daily kcal line, the subcategory amounts and their bars.
 */
private val FOOD = Color(0xFFC8843C)
/**
 * Accent for the Medical dashboard, tinted to 12% alpha behind the summary card.
 */
private val MED = Color(0xFFE2727E)

@Composable
fun FoodDashScreen(onBack: () -> Unit, vm: FoodViewModel = hiltViewModel()) {
    // Stays null until FoodViewModel's supply figures are first worked out.
    val s by vm.state.collectAsStateWithLifecycle()
    // Live items with donations left out, already sorted soonest expiry first by the view model.
    val live by vm.live.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Food", "Days of food for your household", onBack)
        // Until the first supply figures arrive, this leaves the outer column holding only the app
        // bar.
        val st = s ?: return@Column
        val f = st.food
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            DCard(bg = FOOD.copy(alpha = .14f)) {
                CardLabel("TOTAL FOOD SUPPLY", FOOD)
                PvText(Fmt.span(f.days), 28f, Pv.parch, fontWeight = FontWeight.ExtraBold, lineHeight = 28.sp)
                PvText("${d1(f.storedKg)} kg stored ÷ ${d1(f.dailyKg)} kg/day", 11.5f, Pv.sage, Modifier.padding(top = 3.dp))
                // "person" shows only when the count is exactly 1, so 0 reads "0 people".
                PvText("${grp(f.dailyKcal.toLong())} kcal a day for ${st.people} ${if (st.people == 1) "person" else "people"}", 10.5f, FOOD, Modifier.padding(top = 2.dp))
            }
            SH("By subcategory")
            DCard {
                // The hint shows on an empty map, and the loop below then draws nothing.
                if (f.groups.isEmpty()) PvText("No food with a net weight is stored yet.", 11f, Pv.sage)
                // Largest stocks come first. For example, grains 30.5 kg and canned 12.0 kg list
                // grains above canned.
                f.groups.entries.sortedByDescending { it.value }.forEach { (k, kg) ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        // A subcategory key that Categories can't match under "food" is labelled
                        // "Other".
                        PvText(Categories.subcategory("food", k)?.label ?: "Other", 12f, Pv.parch, Modifier.weight(1f))
                        PvText("${d1(kg)} kg", 12f, FOOD, fontWeight = FontWeight.Medium)
                    }
                    // The bar is this group's share of all stored kilograms. For example, 12 kg
                    // out of 40 kg stored gives a bar of 0.3.
                    MiniBar((kg / f.storedKg).toFloat(), FOOD)
                }
            }
            SH("Expiring first")
            DCard {
                // The undated items are dropped before take(8), so they use up none of the eight
                // slots. Because live is sorted soonest first, the eight kept are the earliest to
                // expire.
                val dated = live.filter { it.categoryKey == "food" && it.expiryDate != null }.take(8)
                if (dated.isEmpty()) PvText("No food with an expiry date.", 11f, Pv.sage)
                dated.forEach { i ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        PvText(i.name, 12f, Pv.parch, Modifier.weight(1f), maxLines = 1)
                        // The filter above keeps only items with an expiry date, so the non-null
                        // assertion holds here.
                        PvText(Fmt.date(i.expiryDate!!), 11f, Pv.sage)
                    }
                }
            }
            Gap(12)
        }
    }
}

@Composable
fun MedicalDashScreen(onBack: () -> Unit, vm: FoodViewModel = hiltViewModel()) {
    val s by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(Pv.deep)) {
        PvAppBar("Medical", "Days of medical supplies at your rate of use", onBack)
        val st = s ?: return@Column
        val mp = st.prefs.medical
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Only kinds with units count for the headline. If every kind is empty, minOfOrNull
            // gives null and the card reads "None stored".
            val held = st.medical.filter { it.units > 0 }
            DCard(bg = MED.copy(alpha = .12f)) {
                CardLabel("MEDICAL SUPPLY", MED)
                PvText(held.minOfOrNull { it.days }?.let { Fmt.span(it.toLong()) } ?: "None stored", 28f, Pv.parch,
                    fontWeight = FontWeight.ExtraBold, lineHeight = 28.sp)
                PvText("The kind that runs out first, for ${st.people} ${if (st.people == 1) "person" else "people"}", 11.5f, Pv.sage, Modifier.padding(top = 3.dp))
            }
            SH("Rate of use")
            Column(Modifier.padding(horizontal = 14.dp)) {
                // The segment marked as selected is the stored mode. Picking one writes a fresh
                // MedPrefs through vm.prefs, and the list and headline redraw once the supply
                // figures follow.
                Seg(listOf("light" to "Light", "typical" to "Typical", "heavy" to "Heavy"), mp.mode) { m ->
                    vm.prefs { it.copy(medical = MedPrefs(m)) }
                }
            }
            SH("By kind")
            DCard {
                // Unlike the headline, this lists every kind, including empty ones. The order
                // comes from a comparator built with the current prefs, so it can change when the
                // rate of use changes.
                st.medical.sortedWith(RatesDescendingComparator(mp)).forEach { r ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
                        PvText(r.cat.label, 12f, Pv.parch, Modifier.weight(1f))
                        // A kind with zero units shows a dash instead of a span of days.
                        PvText("${Fmt.qty(r.units)} units · ${if (r.units > 0) Fmt.span(r.days.toLong()) else "—"}", 11.5f, MED, fontWeight = FontWeight.Medium)
                    }
                }
            }
            Gap(12)
        }
    }
}
