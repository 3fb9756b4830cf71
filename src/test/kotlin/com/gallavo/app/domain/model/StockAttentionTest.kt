/*
 * Low stock and the Needs Attention sections: stock badges per product across pack sizes, which
 * section each record lands in, and the food expiry chart's buckets.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Each test feeds hand-made records from the shared item builder straight into NeedsAttention's
 * functions and checks the rows, sections or buckets that come back, with no database involved.
 */
class StockAttentionTest {
    @Test
    fun lowStockCountsUnitsAcrossPacksAgainstTheLevels() {
        // Traced per record: a holds 0 of 24-packs against min 10 (Out); b holds 2 against min 5
        // (Min); c and d share the name Beans once the pack suffix is dropped; e's 6 meets both
        // levels and f has no levels and isn't essential, so neither is listed; g is essential at
        // 0 (Out).
        val rows = NeedsAttention.lowStock(listOf(
            item("a", "AA Batteries (24pk)", 0.0, "energy").copy(minUnits = 10.0, unitsPerPack = 24),
            item("b", "Rice", 2.0).copy(minUnits = 5.0),
            item("c", "Beans (4pk)", 1.0).copy(unitsPerPack = 4, targetUnits = 10.0),
            item("d", "Beans", 2.0).copy(createdAt = 5),
            item("e", "Oats", 6.0).copy(minUnits = 5.0, targetUnits = 6.0),
            item("f", "Flour", 0.0),
            item("g", "Salt", 0.0).copy(essential = true),
        ))
        // The expected order puts Out rows first, then Low, then Min, one row per product name.
        assertEquals(
            listOf("AA Batteries" to "Out", "Salt" to "Out", "Beans" to "Low", "Rice" to "Min"),
            rows.map { it.name to it.homeBadge },
        )
        // Beans sums units across its records: c's 1 pack × 4 units plus d's 2 = 6, which is under
        // c's target of 10 and so gives Low.
        assertEquals(6.0, rows.first { it.name == "Beans" }.qty, 0.0)
        // A grouped row keeps every record id behind it, so acting on the row can reach both Beans
        // records.
        assertEquals(setOf("c", "d"), rows.first { it.name == "Beans" }.ids.toSet())
    }

    @Test
    fun buildPutsEachRecordInItsSection() {
        // With today = 100 and a 7-day window, each record is built to fall into one section; gift
        // expired at 90 but is marked for donation, and the expected keys hold no section for it.
        val items = listOf(
            item("old", "Soup").copy(expiryDate = 95),
            item("soon", "Milk").copy(expiryDate = 103),
            item("rot", "Petrol", category = "energy").copy(rotationDate = 100),
            item("hay", "Hay", category = "homestead").copy(subcategoryKey = "animal_feed", expiryDate = 90),
            item("ext", "Extinguisher", category = "security"),
            item("cup", "Cup", category = "household").copy(condition = "Broken"),
            item("tuna", "Tuna"),
            item("gift", "Pasta").copy(expiryDate = 90, donation = true),
        )
        // Custom field values are keyed by item id and stored as strings, so the inspection dates
        // here are parsed from text.
        val fields = mapOf("ext" to mapOf("core_inspect_last" to "80", "core_inspect_interval" to "25"))
        // The match names the tuna record, which ties that item to the recall's title in the
        // Recalls section.
        val recall = RecallMatch(Recall("FDA:1", "FDA", "Tuna chunks", null, 99, "Listeria", "High", "", emptyList()), listOf("tuna"), false)
        val s = NeedsAttention.build(items, today = 100, window = 7, fields = fields, recalls = listOf(recall))
        // The map's key order is the section order on screen, and empty sections get no key.
        assertEquals(
            listOf(AttnType.Expired, AttnType.Expiring, AttnType.Rotation, AttnType.Inspection, AttnType.Animals, AttnType.Recalls, AttnType.Other),
            s.keys.toList(),
        )
        assertEquals(listOf("old"), s.getValue(AttnType.Expired).single().ids)
        // The days left are 103 − 100 = 3, inside the 7-day window; old's 95 is already past and
        // lands in Expired instead.
        assertEquals(3L, s.getValue(AttnType.Expiring).single().daysLeft)
        // The next inspection is the last one plus the interval: 80 + 25 = 105.
        assertEquals(105L, s.getValue(AttnType.Inspection).single().date)
        // Hay expired at 90 but sits in animal_feed, so it lands in Animals rather than in
        // Expired.
        assertEquals(listOf("hay"), s.getValue(AttnType.Animals).single().ids)
        assertEquals("Tuna chunks", s.getValue(AttnType.Recalls).single().name)
        assertEquals("Broken", s.getValue(AttnType.Other).single().note)
    }

    @Test
    fun distributionSpreadsFoodByTimeLeft() {
        // Relative to today = 100: Rice expired 200 days ago, Oats 1 day ago, Beans has 10 days
        // left, and Honey has 2000; Batteries is not food and so counts nowhere.
        val items = listOf(
            item("a", "Rice", 2.0).copy(expiryDate = 100 - 200),
            item("b", "Oats").copy(expiryDate = 99),
            item("c", "Beans", 3.0).copy(expiryDate = 110),
            item("d", "Honey").copy(expiryDate = 100 + 2000),
            item("e", "Batteries", category = "energy").copy(expiryDate = 110),
        )
        val single = NeedsAttention.distribution(items, 100, singleExpired = true, far = false)
        assertEquals(listOf("Expired", "< 1 mo", "1–3 mo", "3–6 mo", "6–12 mo", "1+ yr"), single.map { it.label })
        // Counts add quantities, not records: Expired holds Rice 2 + Oats 1 = 3, and "< 1 mo"
        // holds Beans' 3.
        assertEquals(listOf(3.0, 3.0, 0.0, 0.0, 0.0, 1.0), single.map { it.count })
        // Without the single expired bucket, the expired records are split by age; with far on, a
        // "5+ yr" bucket appears, and Honey's 2000 days land in it.
        val split = NeedsAttention.distribution(items, 100, singleExpired = false, far = true)
        // Rice's 200 days past expiry exceed six months, so its quantity of 2 lands here, apart
        // from Oats.
        assertEquals(2.0, split.first { it.label == "Expired 6+ mo" }.count, 0.0)
        assertEquals(1.0, split.first { it.label == "5+ yr" }.count, 0.0)
        // Exactly two buckets are flagged as expired in the split layout.
        assertEquals(listOf(true, true), split.filter { it.expired }.map { it.expired })
    }
}
