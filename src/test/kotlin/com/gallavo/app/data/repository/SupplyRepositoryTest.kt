/*
 * SupplyRepository over the real database and stores: water and food figures from stored items,
 * the household's size from the profile (or from the member list when the profile counts nobody),
 * and the season's adjustment to water use.
 */
package com.gallavo.app.data.repository

import android.graphics.Bitmap
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.SeasonAdj
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SupplyRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db: GallavoDatabase = run {
        AndroidKeyStoreProvider.install()
        DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, DatabaseModule_ProvideVaultFactory.provideVault(context))
    }
    private val items = ItemRepository(db, PhotoStore(context, DatabaseModule_ProvideVaultFactory.provideVault(context),
        object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context)))
    private val household = HouseholdRepository(db)
    private val profiles = ProfileStore(context)
    private val display = DisplaySettingsStore(context)
    private val supply = SupplyRepository(items, household, display, LocalStore(context), profiles)

    @After
    fun close() = runBlocking {
        // The stores' DataStores outlive the test in this JVM: leave them as they were.
        profiles.update { AppProfile() }
        display.clear()
        db.close()
    }

    private suspend fun add(name: String, cat: String, sub: String?, qty: Double, build: (ItemEntity) -> ItemEntity) =
        items.create(build(ItemEntity(id = "", name = name, categoryKey = cat, subcategoryKey = sub, quantity = qty, createdAt = 0, updatedAt = 0)))

    @Test
    fun figuresFromStoredItemsAndTheHousehold() = runBlocking {
        profiles.update { it.copy(adults = 2) }
        // 10 packs of 12 bottles of 250 ml, and two 20 L cans holding 15 L each: 60 L.
        add("Spring water", "water", "stored_water", 10.0) { it.copy(unitsPerPack = 12, netWeight = 250.0, weightUnit = "ml") }
        add("Water can", "water", "stored_water", 2.0) { it.copy(refillCapacity = 20.0, refillCurrent = 15.0, unitLabel = "L") }
        // 2 kg of rice and 4 tins of 400 g; a donated tin doesn't count.
        add("Rice", "food", "grains_starches", 2.0) { it.copy(netWeight = 1.0, weightUnit = "kg") }
        add("Beans", "food", "beans_pulses", 4.0) { it.copy(netWeight = 400.0, weightUnit = "g") }
        add("Spare beans", "food", "beans_pulses", 9.0) { it.copy(netWeight = 400.0, weightUnit = "g", donation = true) }

        var s = supply.state.first()
        assertEquals(2, s.people)
        assertEquals(60.0, s.water.storedL, 1e-9)
        // Drinking 3, cooking 1 and hygiene 2 litres a person, dishes 4 and pets 1 for the house.
        assertEquals(17.0, s.water.usage, 1e-9)
        assertEquals(3L, s.water.days)
        assertEquals(17.0 * 365, s.water.usedYear, 1e-9)
        assertEquals(3.6, s.food.storedKg, 1e-9)
        assertEquals(1.0, s.food.dailyKg, 1e-9)
        assertEquals(3, s.daysFor("food"))
        assertEquals(1.6, s.food.groups.getValue("beans_pulses"), 1e-9)
        assertNull(s.daysFor("tools"))

        // 10% more water in every season.
        display.updateDash { d -> d.copy(water = d.water.copy(seasonal = listOf("Summer", "Autumn", "Winter", "Spring").associateWith { SeasonAdj(10.0, "pct") })) }
        s = supply.state.first()
        assertEquals(1.7, s.water.seasonAdj, 1e-9)
        assertEquals(18.7, s.water.usage, 1e-9)

        // The preparedness card counts the shortest supply; today's figure is kept once.
        val prep = PreparednessRepository(db, supply, display, profiles)
        val card = prep.card.first()
        assertEquals(listOf("water", "food") to 3, card.counted to card.days)
        val day = java.time.LocalDate.of(2027, 5, 1)
        prep.record(card, day)
        prep.record(card.copy(days = 4), day)
        prep.record(card.copy(counted = emptyList(), days = 9), day.plusDays(1))
        assertEquals(listOf("2027-05-01" to 4), prep.history.first().map { it.date to it.days })

        // With no one counted in the profile, the member list gives the household.
        profiles.update { it.copy(adults = 0) }
        household.add(1)
        household.update(household.add(2).copy(category = "children"))
        s = supply.state.first()
        assertEquals(2, s.people)
        assertEquals(3200, s.food.dailyKcal)
    }
}
