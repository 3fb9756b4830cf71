/*
 * Barcodes and label codes: a product lookup answer becomes a product on the right shelf with its
 * size normalised, the sources are tried in the order the item suggests, and container QR codes
 * and label slugs read back.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BarcodesTest {
    @Test
    fun aLookupAnswerBecomesAProduct() {
        val body = """{"status":1,"product":{"product_name":"BAKED BEANS IN TOMATO SAUCE","brands":"Heinz, Kraft",
            "product_quantity":"420","product_quantity_unit":"g","categories_tags":["en:canned-foods","en:beans"],
            "origins":"en:australia","image_front_url":"https://img.example/x.jpg","image_nutrition_url":"http://img.example/y.jpg"}}"""
        // The capitals in the name are turned to title case, with "in" kept in lower case. Only
        // the first of the comma-separated brands is kept.
        val p = Barcodes.parse(ProductSource.Food, "9300633", body)!!
        assertEquals("Baked Beans in Tomato Sauce", p.name)
        assertEquals("Heinz", p.brand)
        assertEquals(420.0 to "g", p.quantityValue to p.quantityUnit)
        // The category tags give both the shelf (food) and the category (beans_pulses).
        assertEquals("food" to "beans_pulses", p.sml to p.category)
        // The "en:" prefix is taken off the origin.
        assertEquals("australia", p.countryCode)
        // Only the https front image is listed. The http nutrition image does not appear.
        assertEquals(listOf("https://img.example/x.jpg"), p.images)
        // A status of 0 means no product, and parse returns null.
        assertNull(Barcodes.parse(ProductSource.Food, "1", """{"status":0}"""))
    }

    @Test
    fun sizesNormaliseAndSourcesFollowTheItem() {
        // "6 x 330 ml" is multiplied out to 1980 ml. "1,5" reads the comma as a decimal point.
        assertEquals(1980.0 to "ml", Barcodes.parseQuantity("6 x 330 ml"))
        assertEquals(1.5 to "kg", Barcodes.parseQuantity("1,5 kg"))
        // 12 × 28.3495 g = 340.194 g.
        assertEquals(340.194, Barcodes.parseQuantity("12 oz").first!!, 1e-9)
        // A code starting 978 puts Books first, even for a food item.
        assertEquals(ProductSource.Books, Barcodes.order("food", code = "9780441013593").first())
        // The subcategory decides within health: dental tries Beauty first, and trauma tries
        // Products first.
        assertEquals(ProductSource.Beauty, Barcodes.order("health", "dental").first())
        assertEquals(ProductSource.Products, Barcodes.order("health", "trauma").first())
        assertEquals("energy" to "batteries", Barcodes.productCategory(listOf("en:aa-batteries")))
    }

    @Test
    fun containerCodesAndLabelSlugsReadBack() {
        // The seeded Random makes the code repeatable from run to run.
        val code = Labels.newCode(java.util.Random(1))
        // The whole link is lower-cased and padded, with a path and query added after it. codeOf
        // must still return the original code.
        assertEquals(code, Labels.codeOf(" ${Labels.link(code).lowercase()}/?src=print "))
        assertEquals("abc-123", Labels.codeOf("gallavo://container/abc-123/?x=1"))
        // A link under any other host gives null.
        assertNull(Labels.codeOf("https://example.com/${code}"))
        // The label is lower-cased, and runs of punctuation and spaces become single underscores,
        // with none at the end.
        assertEquals("best_before_end", Barcodes.labelCode("Best-before (end)"))
    }
}
