/*
 * Recall matching against parsed feeds: an FDA and an FSANZ notice are parsed, then matched to
 * the live items by barcode, by name and brand words, and made precise by batch or code.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RecallMatchingTest {
    /**
     * The second result has only a recall number, and parsing drops it.
     */
    private val fda = """{"results":[{"recall_number":"F-0412","product_description":"Acme Chicken Noodle Soup 400g, UPC 0 12345 67890 5",
        "recalling_firm":"Acme Foods","report_date":"20260301","reason_for_recall":"Undeclared milk","classification":"Class II",
        "code_info":"Lot 7QX2 Best by 12/11/2027"},{"recall_number":"F-9"}]}"""

    /**
     * The description is escaped HTML. The reason sits in the second div inside field-problem.
     */
    private val fsanz = """<rss><channel><item><title>Sunny Farms Almond Milk 1L</title>
        <link>https://www.foodstandards.gov.au/recall/almond</link><guid>https://x 2026-31</guid>
        <pubDate>Tue, 03 Mar 2026 10:00:00 +1100</pubDate>
        <description>&lt;div class="field field-problem"&gt;&lt;div&gt;Problem&lt;/div&gt;&lt;div&gt;Microbial contamination&lt;/div&gt;&lt;/div&gt;&lt;/div&gt;</description>
        </item></channel></rss>"""

    private val fsa = """{"items":[{"notation":"FSA-PRIN-07-2026","title":"Oat bars recalled","created":"2026-03-02",
        "problem":[{"riskStatement":"Contains undeclared peanut"}],
        "productDetails":[{"productName":"Oat Bars","productCode":"5012345678900","packSizeDescription":"400g",
        "batchDescription":[{"batchCode":"L123"}]}]}]}"""

    @Test
    fun feedsParseIntoRecallsWithCodesAndSeverity() {
        // single() also shows that result F-9 was dropped.
        val r = RecallFeeds.parseFda(fda).single()
        assertEquals("FDA:F-0412", r.id)
        assertEquals("Acme Foods", r.company)
        // report_date is read as year, month, day.
        assertEquals(java.time.LocalDate.of(2026, 3, 1).toEpochDay(), r.date)
        // Class II is rated Medium.
        assertEquals("Medium", r.severity)
        // Spaces are removed from "0 12345 67890 5" and the leading zero goes, leaving
        // 12345678905.
        assertEquals(listOf("12345678905"), r.codes)
        val s = RecallFeeds.parseFsanz(fsanz).single()
        // The id takes the last word of the guid, after the space.
        assertEquals("FSANZ:2026-31", s.id)
        assertEquals("Microbial contamination", s.reason)
        assertEquals("Medium", s.severity)
        assertEquals("https://www.foodstandards.gov.au/recall/almond", s.link)
        // Text that is not JSON gives an empty list instead of an error.
        assertTrue(RecallFeeds.parseFda("not json").isEmpty())
        // The pack size beside the product code stays a separate number.
        assertEquals(listOf("5012345678900"), RecallFeeds.parseFsa(fsa).single().codes)
    }

    @Test
    fun itemsMatchByCodeOrByNameAndBrandWords() {
        val recalls = RecallFeeds.parseFda(fda) + RecallFeeds.parseFsanz(fsanz)
        val items = listOf(
            item("code", "Tomato Soup").copy(barcode = "012345678905"),
            item("batch", "Chicken Noodle Soups").copy(brand = "Acme", batchNumber = "7qx2"),
            item("other-brand", "Noodle Soup").copy(brand = "Homestyle"),
            item("generic", "Chicken Stock"),
            item("gone", "Acme Chicken Noodle Soup").copy(barcode = "12345678905", deletedAt = 1),
            item("almond", "Almond Milk").copy(brand = "Sunny Farms"),
        )
        val m = RecallMatcher.match(items, recalls)
        // Matches group per recall. The FDA recall takes both soup items, and the FSANZ recall
        // takes the almond milk.
        assertEquals(2, m.size)
        assertEquals(listOf("code", "batch"), m[0].itemIds)
        // The batch item is precise through its lot, and the code item through its barcode.
        assertTrue(m[0].preciseAll)
        assertEquals(listOf("almond"), m[1].itemIds)
        // Almond milk matches on name and brand words alone, with no code or batch, so the match
        // is not precise.
        assertFalse(m[1].preciseAll)
    }

    @Test
    fun anExpiryDateWrittenInTheRecallMakesTheMatchPrecise() {
        val expiry = java.time.LocalDate.of(2027, 11, 12).toEpochDay()
        // 12 Nov 2027 is listed in day/month/year form, which is how the FDA code_info writes it.
        assertTrue("12/11/2027" in RecallMatcher.dates(expiry))
        val r = RecallFeeds.parseFda(fda)
        val soup = item("s", "Chicken Noodle Soup").copy(brand = "Acme", expiryDate = expiry)
        assertTrue(RecallMatcher.match(listOf(soup), r).single().preciseAll)
        // One day later, the name and brand still match, but the date does not, so the match is
        // not precise.
        assertFalse(RecallMatcher.match(listOf(soup.copy(expiryDate = expiry + 1)), r).single().preciseAll)
    }
}
