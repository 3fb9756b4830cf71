/*
 * Import parsing and merging: delimited text and workbooks become sheets, rows become draft items
 * through the column mapping, rows already held are recognised, and two rows of one item fold
 * into one. Nutrition columns fold back into one basis.
 */
package com.gallavo.app.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ImportTest {
    /**
     * The text is semicolon-separated. One quoted name contains a semicolon, and one quoted price
     * uses a thousands comma. The last line is all separators, with no values.
     */
    private val csv = "Name;Qty;Expiry;Price;Site;Room;Cooking\n" +
        "\"Beans; baked\";2;05/03/2027;\"$1,200.50\";Home;Kitchen;y\n" +
        "Rice;lots;2027-01-02;AUD 3;Home;Garage;\n" +
        ";;;;;;\n"

    /**
     * Kitchen is a room under the site Home. Garage is not in the tree.
     */
    private val tree = LocationTree(listOf(location("home", "Home", "site"), location("kit", "Kitchen", "room", "home")))

    @Test
    fun delimitedTextKeepsQuotedSeparatorsAndDropsEmptyRows() {
        // The leading byte-order mark must not end up in the first header.
        val sheet = ImportParser.delimited(ImportParser.text("\uFEFF$csv".toByteArray()), "csv")
        assertEquals(listOf("Name", "Qty", "Expiry", "Price", "Site", "Room", "Cooking"), sheet.headers)
        // The all-empty line is dropped, so two rows remain.
        assertEquals(2, sheet.rows.size)
        assertEquals("Beans; baked", sheet.rows[0][0])
        // Sheet cells stay raw text. Reading the price happens later, in drafts.
        assertEquals("\$1,200.50", sheet.rows[0][3])
        // These bytes are not valid UTF-8, yet text() still returns readable text, with the last
        // byte becoming é.
        assertEquals("café", ImportParser.text(byteArrayOf(0x63, 0x61, 0x66, 0xE9.toByte())))
    }

    @Test
    fun draftsReadEachCellAsItsTargetNeeds() {
        val sheet = ImportParser.delimited(csv, "csv")
        // Each target maps to a list of column indexes, so one target could read several columns.
        val cols = mapOf(
            ImportTarget.Name to listOf(0), ImportTarget.Quantity to listOf(1), ImportTarget.ExpiryDate to listOf(2),
            ImportTarget.PurchasePrice to listOf(3), ImportTarget.Site to listOf(4), ImportTarget.Room to listOf(5),
            ImportTarget.CookingRequired to listOf(6),
        )
        // These fixed values apply to every row. The category and subcategory names become the
        // keys food and beans_pulses.
        val fixed = listOf(FieldValue(ImportTarget.Category, null, "Food"), FieldValue(ImportTarget.Subcategory, null, "Beans & Pulses"))
        // The arguments give the date order DD/MM/YYYY, the currency AUD and now = 7.
        val (beans, rice) = ImportParser.drafts(sheet, cols, emptyMap(), emptyMap(), fixed, tree, "DD/MM/YYYY", "AUD", now = 7)
        val b = beans.item!!
        assertEquals(2.0, b.quantity, 0.0)
        // Read as DD/MM, 05/03/2027 is 5 March.
        assertEquals(LocalDate.of(2027, 3, 5).toEpochDay(), b.expiryDate)
        // "$1,200.50" loses its symbol and thousands comma and is stored as 120050 minor units.
        assertEquals(120050L, b.purchasePriceMinor)
        assertEquals("AUD", b.currency)
        assertEquals("food" to "beans_pulses", b.categoryKey to b.subcategoryKey)
        // Home then Kitchen is found in the tree, so the item is placed at kit.
        assertEquals("kit", b.locationId)
        // The cell "y" in the Cooking column gives food_prep = "Cooking Required".
        assertEquals("Cooking Required", beans.fields["food_prep"])
        assertTrue(beans.problems.isEmpty())

        val r = rice.item!!
        // "lots" is not a number. The quantity falls back to 1, a problem is recorded, and the
        // original text is kept in the notes.
        assertEquals(1.0, r.quantity, 0.0)
        assertEquals(listOf("Could not parse quantity (\"lots\")"), rice.problems)
        assertEquals("Quantity: lots", r.notes)
        // The ISO date is read even though the chosen order is DD/MM/YYYY.
        assertEquals(LocalDate.of(2027, 1, 2).toEpochDay(), r.expiryDate)
        // "AUD 3" becomes 300 minor units.
        assertEquals(300L, r.purchasePriceMinor)
        // Garage is not under Home in the tree, so no location is set. The Site and Room names are
        // kept in place instead.
        assertNull(r.locationId)
        assertEquals(listOf(LocType.Site to "Home", LocType.Room to "Garage"), rice.place)

        // A two-digit year of 27 is read as 2027, in month-first order.
        assertEquals(LocalDate.of(2027, 5, 3).toEpochDay(), ImportParser.date("05/03/27", "MM/DD/YYYY"))
        // "Sept" is accepted as a month name.
        assertEquals(LocalDate.of(2027, 9, 5).toEpochDay(), ImportParser.date("5 Sept 2027", "DD/MM/YYYY"))
        // A bare number is read as a spreadsheet serial day, and serial 45292 is 1 Jan 2024.
        assertEquals(LocalDate.of(2024, 1, 1).toEpochDay(), ImportParser.date("45292", "DD/MM/YYYY"))
    }

    @Test
    fun workbookTabsBecomeSheets() {
        val out = ByteArrayOutputStream()
        // This builds the smallest workbook zip the parser reads: the workbook, its relations, the
        // shared strings and one sheet.
        ZipOutputStream(out).use { z ->
            fun put(name: String, xml: String) { z.putNextEntry(ZipEntry(name)); z.write(xml.toByteArray()); z.closeEntry() }
            put("xl/workbook.xml", """<workbook xmlns:r="r"><sheets><sheet name="Pantry" sheetId="1" r:id="rId1"/></sheets></workbook>""")
            put("xl/_rels/workbook.xml.rels", """<Relationships><Relationship Id="rId1" Target="worksheets/sheet1.xml"/></Relationships>""")
            // Shared string 2 is split over two runs, which must join into "Rice".
            put("xl/sharedStrings.xml", """<sst><si><t>Name</t></si><si><t>Qty</t></si><si><r><t>Ri</t></r><r><t>ce</t></r></si></sst>""")
            // Row 2 skips column B, so an empty cell is filled in. Its float prints as "0.3". The
            // third row has no r attributes and uses an inline string.
            put("xl/worksheets/sheet1.xml", """<worksheet><sheetData>
                <row r="1"><c r="A1" t="s"><v>0</v></c><c r="B1" t="s"><v>1</v></c></row>
                <row r="2"><c r="A2" t="s"><v>2</v></c><c r="C2"><v>0.30000000000000004</v></c></row>
                <row><c t="inlineStr"><is><t>Beans</t></is></c><c><v>4</v></c></row>
                </sheetData></worksheet>""")
        }
        val bytes = out.toByteArray()
        assertTrue(ImportParser.isXlsx(bytes))
        val seen = mutableListOf<String?>()
        // The callback is called during parsing with the tab name. The last call must carry
        // "Pantry".
        val sheet = ImportParser.xlsx(bytes) { _, tab -> seen += tab }.single()
        // Row 1 becomes the headers. Rows after it keep their own widths: three cells for Rice and
        // two for Beans.
        assertEquals(ImportSheet("Pantry", listOf("Name", "Qty"), listOf(listOf("Rice", "", "0.3"), listOf("Beans", "4"))), sheet)
        assertEquals("Pantry", seen.last())
    }

    @Test
    fun rowsAlreadyHeldAreFoundOncePerRecord() {
        // "rice " differs from Rice only by case and a trailing space. Record 3 is deleted.
        val live = listOf(item("1", "Rice"), item("2", "rice "), item("3", "Rice").copy(deletedAt = 9))
        val rows = listOf(
            ImportDraft(0, item("", "Rice", 2.0), emptyMap()),
            ImportDraft(1, item("", "Rice", 1.0), emptyMap()),
            ImportDraft(2, item("", "Beans", 1.0), emptyMap()),
        )
        // Of the two Rice drafts, only draft 0 is reported. Beans has no live record and is not
        // reported.
        assertEquals(setOf(0), ImportMerge.alreadyHere(rows, live, emptyMap()))
        // Once live record 1 carries a field the draft lacks, draft 0 is no longer reported.
        assertTrue(ImportMerge.alreadyHere(rows.take(1), live, mapOf("1" to mapOf("colour" to "red"))).isEmpty())
    }

    @Test
    fun twoRowsOfOneItemFoldLaterFirst() {
        val ex = item("", "Beans", 2.0).copy(subcategoryKey = "beans_pulses", brand = "Acme", grossWeight = 2.0, grossUnit = "lb", notes = "old")
        val inc = item("", "BEANS", 5.0).copy(brand = null, notes = "new", essential = true, netWeight = 400.0, weightUnit = "g")
        val p = ImportMerge.pack(ex, inc)
        // The earlier name is kept, so "BEANS" does not replace "Beans". The quantity is the later
        // row's 5, not a sum.
        assertEquals("Beans", p.name)
        assertEquals("beans_pulses", p.subcategoryKey)
        assertEquals(5.0, p.quantity, 0.0)
        // A null brand in the later row keeps "Acme", while the later notes replace the earlier
        // ones.
        assertEquals("Acme" to "new", p.brand to p.notes)
        // Each unit comes from the row that has it: lb from the earlier row and g from the later
        // one.
        assertEquals("lb", p.grossUnit)
        assertEquals("g", p.weightUnit)
        assertTrue(p.essential)
        // The later w = 7 wins, and the earlier w_unit does not survive. A blank later x keeps the
        // earlier "1".
        assertEquals(mapOf("w" to "7", "x" to "1"), ImportMerge.fields(mapOf("w" to "5", "w_unit" to "kg", "x" to "1"), mapOf("w" to "7", "x" to " ")))
    }

    @Test
    fun nutritionColumnsFoldIntoOneBasis() {
        // The nsrv: prefix is removed, the basis becomes perServing, and the serving size is kept.
        assertEquals(
            mapOf("nutr_serving_size" to "30", "nutrition_basis" to "perServing", "nutr_protein" to "12"),
            NutritionImport.resolve(mapOf("nsrv:nutr_protein" to "12", "nutr_serving_size" to "30")),
        )
        // The empty per-100 value is ignored. 120 kcal per 30 g serving is 120 / 30 × 100 = 400
        // per 100 g.
        val per100 = NutritionImport.resolve(mapOf("n100:nutr_calories" to "", "nsrv:nutr_calories" to "120", "nutr_serving_size" to "30"))
        assertEquals("per100g", per100["nutrition_basis"])
        assertEquals("400", per100["nutr_calories"])
    }
}
