/*
 * Keeps the app's release notes as a constant list, newest version first, and shows them on a page
 * where each version can be opened or closed. Each entry pairs a version string and title with a
 * list of changes, and each change gets its kind (new, changed, fixed, removed or moved) from one
 * of the one-letter shorthands. The screen walks the list in order. It keeps the only mutable
 * state: a map from version string to whether that version is open. A separate function reads just
 * the first entry to build a one-line summary of the newest release. Both the screen and the
 * summary treat the first entry as the newest, so new releases must be added at the top of the
 * list.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** One release: its version, date, title and changes. */
data class Update(val v: String, val date: String, val title: String, val items: List<Change>)

/** One change: its kind, the part of the app it is in, and what changed. */
data class Change(val tag: Tag, val area: String, val text: String)

/** The kinds of change, with the label and colour of the tag column. */
enum class Tag(val label: String, val color: Color) {
    NEW("New", Color(0xFF6DB87A)),
    CHANGED("Changed", Color(0xFF5BA3D0)),
    FIXED("Fixed", Color(0xFFDC9C40)),
    REMOVED("Removed", Color(0xFFE2727E)),
    MOVED("Moved", Color(0xFF9B7FC8)),
}

/** The release notes shown on What's New, newest version first. */
private val UPDATES: List<Update> = listOf(
    Update("0.2.65", "9 Dec 2026", "Delete all data", listOf(
        n("Delete all data", "App / About \u203a Delete all data returns Gallavo to how it was when first installed: every item, photo, setting and log, and the licence on this phone. You type DELETE to confirm, and Gallavo closes. Backups saved outside the app are kept."),
        c("Reset app", "Replaced by Delete all data, which also removes logs, saved lookups and the licence."),
        n("Licence", "The website version is ready to activate licence keys with app.example once Pro goes on sale.")
    )),
    Update("0.2.64", "9 Dec 2026", "Privacy policy brought up to date", listOf(
        c("Privacy policy", "The policy in setup now says exactly what can leave your phone (product lookups, recall lists, Local Settings, the update check) and that this version sends no usage statistics or crash reports."),
        c("Setup", "The privacy summary no longer mentions cloud backup (not built yet), and Terms of Service opens app.example/terms.")
    )),
    Update("0.2.63", "9 Dec 2026", "Six emoji fixed", listOf(
        c("Emoji", "Stock Cubes: the two cubes side by side with their red bands lined up. Adjustable Wrench: a smoothly curved head with the adjusting screw in the middle. Pipe Wrench: a straight handle with the toothed bar and nut beside it."),
        f("Emoji", "Boat Trailer: the wheels sit in the middle of their mudguards. Bear Trap: every chain link joins the next. Mousetrap: back to its earlier colours.")
    )),
    Update("0.2.62", "9 Dec 2026", "Licence keys get their dashes as you type", listOf(
        c("Licence", "Typing a licence key puts the dashes (and PROV) in for you."),
        c("Account & Licence", "Verify due now says \u201cVerify the licence by [date]\u201d; a permanent licence just says Pro is unlocked for good."),
        n("Admin Dashboard", "Test licence starts with None (removes test licences). A test licence picked there isn't checked automatically, so its messages stay; Verify now still works.")
    )),
    Update("0.2.61", "9 Dec 2026", "Ads back on when Pro ends, Welcome to Pro tidy-up", listOf(
        f("Licence", "If a licence stops giving Pro (refunded, not verified in time, or a subscription not renewed), ads come back on everywhere."),
        c("Welcome to Pro", "Over 1,000 Gallavo emoji; \u201cYou've unlocked\u201d on its own line; a refund-period licence says when it needs verifying; more room under Continue."),
        n("Admin Dashboard", "On Licence, a Test licence list picks any of the 7 test licences, and Remove test licences takes them off (test builds)."),
        c("Account & Licence", "The Pay It Off sections are hidden until Pay It Off is offered.")
    )),
    Update("0.2.60", "9 Dec 2026", "Admin tier follows the licence", listOf(
        c("Admin Dashboard", "Tier has Licence back, first and on by default: the plan comes from this phone's licence. Free or Pro still set it by hand on this phone.")
    )),
    Update("0.2.59", "9 Dec 2026", "Jetski emoji, 7 redrawn", listOf(
        n("Emoji", "New: Jetski."),
        c("Emoji", "7 redrawn: Stock Cubes (back as they were), Adjustable Wrench, Pipe Wrench, Boat Trailer, Bear Trap, Mousetrap and Mouse Cage Trap.")
    )),
    Update("0.2.58", "8 Dec 2026", "4 new emoji, 7 redrawn", listOf(
        n("Emoji", "4 new: Bear Trap, Mousetrap, Mouse Cage Trap and Trailer (the Cage Trailer without its cage)."),
        c("Emoji", "7 redrawn: Stock Cubes, IBC Tote (Angled), Power Bank, Battery Tester, Adjustable Wrench, Pipe Wrench and Boat Trailer."),
        c("Emoji", "Rat Cage now also comes up when you search for \u201ctrap\u201d.")
    )),
    Update("0.2.57", "8 Dec 2026", "Recalls in Needs Attention, Check in Field Helper", listOf(
        n("Needs Attention", "A Recalls section (before Other): your items the last recall check matched to an official notice. Tap one to see the notice."),
        c("Field Helper", "Check details moved here from Needs Attention, as a \ud83d\udd0d Check card listing each item's problems with View Item and Skip."),
        c("Food dashboard", "The Expiry Tracker is now one line (e.g. \u201c3 expired \u00b7 5 expiring soon\u201d) that opens Needs Attention."),
        n("Emoji", "New: Pipe Wrench."),
        c("Emoji", "11 redrawn: Stock Cubes (back as they were), Luncheon Meat Can, Plastic Water Bottle, IBC Tote (Angled), Power Bank 2, Battery Tester, Adjustable Wrench, Boat Trailer, Rooftop Cargo Carrier, Camper Trailer Tent and Power Bank.")
    )),
    Update("0.2.56", "8 Dec 2026", "Internet test, Field Helper Ignore, 5 new emoji", listOf(
        n("Network & Privacy", "Test internet connection, under Offline Mode. It goes through Offline Mode's block, so with Offline Mode on it shows nothing left the phone."),
        n("Field Helper", "When what's there now is right (e.g. Airtight left at N/A), the button says Ignore: that field isn't asked again for that type of item. Reset them from the \u22ee menu."),
        c("Field Helper", "The percentages explanation shows each percentage; Random only picks a field with something to fill in; leaving a field clears anything typed but not saved."),
        f("Food dashboard", "Meals only holds ready meals (home-canned fruit and vegetables go in their own groups), and groups or types with nothing to show (0.0 kg) are left out. Sample food now has weights."),
        n("Needs Attention", "A shortcut bar along the bottom, one dot per section in its tile colour."),
        n("Emoji", "5 new: Portable Oven (12V), Rooftop Cargo Carrier, Battery Tester, Power Bank 2 and Adjustable Wrench."),
        c("Emoji", "12 redrawn: Powdered Eggs, Luncheon Meat Can, In-Ground Pool, Boat Trailer, Plastic Water Bottle, Stock Cubes, Bag of Ice, Grenade Launcher Ammo, Camper Trailer Tent, Electric Pressure Washer, Air Rifle and IBC Tote (Angled).")
    )),
    Update("0.2.55", "8 Dec 2026", "Field Helper tidy-up, 17 emoji redrawn", listOf(
        f("Dependencies & Links", "Removing a link only asks about the other item when that item actually links back."),
        c("Field Helper", "Insurance is the last card; picking a field just highlights its bubble; tap the percentages to see what they mean; Protection shows what each level means and its N/A button is full height."),
        r("Experience Level", "The old Custom Field Tiers code (replaced by Field Tiers)."),
        c("Emoji", "17 redrawn: Powdered Eggs, Egg Carton, Canned Pie, Luncheon Meat Can, In-Ground Pool, Nasopharyngeal Airway, Boat Trailer, Slide-out Kitchen, Bag of Ice, Bolt-Action Rifle, Pump-Action Shotgun, Thompson, Minigun, Grenade Launcher Ammo, Speargun, Preserving Pan and Camper Trailer Tent.")
    )),
    Update("0.2.54", "7 Dec 2026", "Field Helper pickers, Field Tiers filter", listOf(
        n("Field Helper", "Primary Colour (Stock card) uses Edit Item's colour picker, and a Dependencies & Links card fills Dependent Items and Used With from your items, with the same \u201cLink on the other item too?\u201d question."),
        f("Field Helper", "Protection only asks for the ratings Edit Item shows for the item (EMP-proof only on things with batteries or circuits)."),
        f("Field Helper", "Surface Finish keeps an automatic Colour Description up to date, as Edit Item does."),
        n("Field Tiers", "A \u201cChanged only\u201d filter beside the search, and a changed field shows its tier under its name (e.g. Photos \u2014 Intermediate Tier+; + means that tier and every tier above it).")
    )),
    Update("0.2.53", "7 Dec 2026", "Field Tiers checked", listOf(
        f("Field Helper", "A field you move to a lower tier on Field Tiers (e.g. Purchase Price on \ud83c\udf31) now shows in the Field Helper on that tier too.")
    )),
    Update("0.2.52", "7 Dec 2026", "Field Tiers and Field Helper", listOf(
        n("Field Tiers", "Settings \u203a Experience Level \u203a Field Tiers: choose the tier each Edit Item field shows on (\u274c never, \ud83c\udf31, \ud83c\udf92 or \ud83d\udee1\ufe0f). Name, Category, Quantity and Location are always shown. Fields that depend on another follow it, e.g. Storage Format on \ud83d\udee1\ufe0f takes the Mylar Bag card (and Mylar Bag Size) with it."),
        c("Edit Item", "Every general field follows Field Tiers; \u274c fields stay hidden with More options too."),
        n("Field Helper", "Dashboards \u203a Field Helper (an extra tool): fill one missing detail across many items, with progress, Random, search, grouped listings and Undo."),
        c("CPU & RAM", "The line sits at the very top, just under the notification area."),
        r("Experience Level", "The old Custom Field Tiers list (its pins carry over to Field Tiers).")
    )),
    Update("0.2.51", "7 Dec 2026", "10 new emoji, 16 redrawn", listOf(
        n("Emoji", "Boat Trailer, Camper Trailer Tent, Slide-out Kitchen, Bag of Ice, Canned Pie, Grenade Launcher Ammo and four more Microwave Meals: Meatballs, Beef Stew, Mac & Cheese and Soup."),
        c("Emoji", "Powdered Eggs (the egg centred, no powder), Egg Carton (bigger eggs), Luncheon Meat Can (a deeper top band), In-Ground Pool (rungs between the rails), Nasopharyngeal Airway (three sizes), Cigarette Pack (a cigarette nearly as tall as the pack), Bolt-Action Rifle (a whole trigger guard, the bolt in front), Pump-Action Shotgun and Thompson (whole trigger guards), Minigun (side on), Grenade Launcher (the round turned round), Flamethrower (redrawn, flame from the nozzle), Speed Loader (rounds seated), Speargun (rubbers stretched back), Preserving Pan (the handle in front of the rim) and RPG-7 (darker metal)."),
        c("Emoji", "Microwave Meal is Microwave Meal (Curry)."),
        r("Emoji", "P90."),
        c("CPU & RAM", "The line sits one line higher, just inside the bottom of the top bar."),
        c("Sample data", "With Admin \u203a Testing features on, items can be added to the sample (new items, duplicates and imports).")
    )),
    Update("0.2.50", "7 Dec 2026", "Settings tidy", listOf(
        r("Settings", "The Testing section."),
        c("Inventory search", "Autocorrect is off in the search box, and searches starting with a full stop aren't kept in recent searches.")
    )),
    Update("0.2.49", "7 Dec 2026", "13 new emoji, 19 redrawn", listOf(
        n("Emoji", "AR-15, Bullpup Rifle, Bolt-Action Rifle, Pump-Action Shotgun, Thompson, P90, Minigun, RPD, RPG-7, Grenade Launcher, Flamethrower, Microwave Meal and In-Ground Pool."),
        c("Emoji", "Preserving Pan (no lip), Powdered Eggs (a mylar bag, a bigger egg), Mince (taller), Water-Glassed Eggs (the canning jar), Egg Carton (one level of eggs), Maple Syrup (a round handle), Molasses (a rounded base), Luncheon Meat Can (a ring pull), Nasopharyngeal Airway (two sizes), Nuclear Bomb (rounder, nose to the bottom right), Metal Storage Toolbox (a flat side handle), Cigarette Pack (the cigarette upright), Cigars (shaded to the ends), Speed Loader (a rounded base), Trigger Lock (a keyed lock and its key), Brass Casings, Speargun (the rubbers), Kukri (turned round) and Shooting Target (fewer rings, bigger holes)."),
        c("Emoji", "Home-Made Meal (Salad) is Home-Made Meal (Veges)."),
        r("Emoji", "Claw Hammer.")
    )),
    Update("0.2.48", "6 Dec 2026", "A quicker dashboard and inspections due", listOf(
        c("Dashboard", "Shows as soon as the start screen goes, about twice as quickly as before; the Needs Attention card fills in a moment later."),
        n("Needs Attention", "Inspection lists items whose next inspection (last inspection plus the interval) is overdue or coming up."),
        c("Sample data", "Sets the Primary Preparedness Goal to 200 days, and back to 90 when you exit. It has fire extinguishers, smoke alarms and more with inspections due. Loading and exiting say so."),
        c("Admin", "CPU & RAM is one line just below the top bar. Clear all items and Populate Test Data say when they're done."),
        c("Dashboards", "Item Recalls has its own emoji, \ud83d\udd14."),
        c("Item Detail", "The Location card shows only the levels the item uses. The bubbles at the top are bigger, and the category bubble names only the category."),
        c("Edit Item", "Boxes with more than one line show their example on the top line.")
    )),
    Update("0.2.47", "6 Dec 2026", "38 new emoji", listOf(
        n("Emoji", "Tomahawk, Kukri, Bayonet, Speargun, Blowgun, Air Pistol, Speed Loader, Stripper Clips, Ammo Bandolier, Brass Casings, Choke Tubes, Trigger Lock and Shooting Target."),
        n("Emoji", "Hardtack, Powdered Eggs, Egg Carton, Water-Glassed Eggs, Corned Beef Can, Luncheon Meat Can, TVP, Maple Syrup, Molasses, Instant Coffee Sachet, Popcorn Kernels and Juice Box."),
        n("Emoji", "Nasopharyngeal Airway, Digital Thermometer, Fire Piston, Fresnel Lens, Metal Storage Toolbox, Claw Hammer, Safety Glasses, Fermenting Crock, Kids Colouring Book, Calculator, Necklace, Bicycle and Nuclear Bomb."),
        c("Emoji", "Whisky Bottle (more orange), Cigarette Pack (a cigarette beside it), Cigars (the band wraps round), Water Filter Spanner (white), Solar Panel (the sun clear of the panel) and Bike Panniers (closer in on the bags).")
    )),
    Update("0.2.46", "6 Dec 2026", "Quicker screens, a Goal button, 11 new emoji", listOf(
        c("Start-up", "The emoji picker's list and its first screens of Gallavo emoji are made while the Gallavo start screen shows, and your items are read once then, instead of a few seconds after the dashboard appears. Fewer emoji are kept ready, so screens change as quickly as before."),
        n("Dashboard", "The Primary Preparedness Goal card has a \ud83c\udfaf Goal button beside \u2699\ufe0f Choose, to change the goal on the Goals screen."),
        f("Daily Drill", "\"Where is \u2026 stored?\" only offers rooms that have a container to choose, so the answer can't be guessed from which rooms work."),
        c("Locations", "The count comes before the name, as in the Inventory (24\u00d7 Baked Beans 420g)."),
        c("Adding items", "Packs that come in together (sample data, imports, restores) are recorded in History with the same source as the item, never as \"split\"."),
        n("Admin", "CPU & RAM: the app's CPU, the phone's RAM and the app's memory as white text on the left of every screen. Taps go straight through it."),
        c("Sample data", "Every bag, tub, box and barrel that can be picked up is an item and a container (the go-bags, first aid and storage tubs, the toy box, the cache barrel, the ammo cans and more). Items with the same name now expire at different times, so a group's Expiry Spread shows more than one bar."),
        n("Emoji", "Lockable Container, Whisky Bottle, Vodka Bottle, Rum Bottle, Gin Bottle, Beer Bottle, Beer Six-Pack, Wine Bottle, Cigarette Pack, Cigars and Oil Drum."),
        c("Emoji", "Yoghurt (no tab on the lid), Ghillie Suit (slimmer hood, strands hanging over every edge) and Sniper Rifle (a longer barrel).")
    )),
    Update("0.2.45", "6 Dec 2026", "Faster emoji picker, grouped items in Locations, a go-bag for a five-year-old", listOf(
        c("Emoji picker", "Opens and scrolls faster: Gallavo's own emoji are drawn once and reused, and the common sizes are prepared shortly after the app starts."),
        n("Edit Item", "Choosing an emoji from a different category's group (a rifle on a food item, say) shows a short note, once."),
        c("Edit Item", "An item name can be up to 100 characters, with a note from 50. There's no longer a top limit on Quantity; the note at 150 or more stays."),
        c("Importing", "A quantity with a fraction (2.5) is rounded to a whole number when it comes in, and the value given is kept in the notes."),
        c("Locations", "The items in a place are grouped as in the Inventory, with the total (\u00d724). Tapping one opens it, or its group, in Item Detail instead of searching."),
        c("Onboarding", "With no name given, the welcome says \"Welcome!\"."),
        c("Sample data", "A go-bag for a five-year-old (food, water, first aid, clothes, a teddy and things to do); a bike in the bike locker at work; brand names without hyphens (Coleman-tary is Coldman); the copies of a split pack expire at different times, so Expiry Spread shows more than one bar."),
        n("Emoji", "Yoghurt and Sniper Rifle."),
        c("Emoji", "Constant Pressure Pump (no black outlet), Gel Tube (one leaf), Household Lighter (smooth body), Blue Rain Barrel (a detailed tap) and Ghillie Suit (face clear, more strands on the suit).")
    )),
    Update("0.2.44", "6 Dec 2026", "Unsaved changes kept, bigger 3-line rows, 8 new emoji", listOf(
        n("Edit Item", "If Gallavo closes while an item has unsaved changes, the next launch asks whether to Continue Editing or Discard Changes."),
        n("Edit Item", "A name in all capitals or all lower case offers to change it to normal capitals. Nothing is changed unless you tap it."),
        c("Edit Item", "A price of 0 is fine (for things given away or donated). An expiry is only questioned when it's more than 50 years away."),
        c("Inventory", "With Number of Lines set to 3, every row is three lines tall and the emoji fills that height."),
        n("Inventory", "The empty Inventory has a Show Sample Data button."),
        f("Daily Drill", "\"Where is \u2026 stored?\" only asks about an item that is all in one place."),
        f("Item Detail and Edit Item", "The emoji buttons at the bottom centre a short card by its whole height, not its heading."),
        c("Start screen", "The logo fills more of its green square."),
        c("Sample data", "Amoxicillin 250mg added; the 600mL bottles and the 14.4L cases of water are separate items; fewer fresh fruit and vegetables; the chest freezer, car fridge and steel shelving are containers; closer emoji for Alcohol Prep Wipes, Aloe Vera Gel, Birth Certificate Copies and the bolt-action rifle. Anything in sample or imported data that can't be read is kept in the notes."),
        n("Emoji", "Cardboard Boxes, Gel Tube, Submachine Gun, Machine Gun, Assault Rifle, Lever-Action Rifle, Musket, Flintlock Pistol and Derringer."),
        c("Emoji", "Constant Pressure Pump (blue pipes), DC Wire Spool, Security Floodlight, Anvil, Tactical Rifle and Candle-making Wax & Wicks. Household Gas Lighter is now Household Lighter.")
    )),
    Update("0.2.43", "5 Dec 2026", "Checks on what goes into an item", listOf(
        n("Edit Item", "A \"Check these\" list shows anything that looks wrong on the item: dates in the wrong order or in the future, Min above Max, more on loan than there are, net weight above gross, nutrition that can't add up, a choice that isn't one of a field's, and more."),
        c("Edit Item", "A new value that can't be right (shown in red) stops Save until it's fixed. Mistakes an item already had are listed but don't stop you saving it."),
        n("Needs Attention", "Check Details: a new section listing every item with something to check, errors first. It also finds two items sharing a barcode or serial number, and the same item twice with different capitals."),
        c("Import and sample data", "Names, brands and codes are tidied as they come in. A value that can't be right on its own, such as a negative price or a weight in furlongs, is moved into the item's notes instead of being stored.")
    )),
    Update("0.2.42", "5 Dec 2026", "Quantity check, fixed sample names and layout, 9 emoji", listOf(
        n("Edit Item", "A Quantity of 150 or more shows a warning, in case it's a size such as 500mg typed in the wrong box. You can still save it."),
        c("Sample data", "While sample data is loaded, item names and the location layout can't be changed. Everything else on an item can still be edited."),
        n("Emoji", "Sugar Packet: the paper sugar bag. Sugar is back to two sugar cubes, now with crystals and bevelled edges."),
        c("Emoji", "Constant Pressure Pump (pipes on the port and the top), DC Wire Spool (red wire, matching flanges), AC Wire, Security Floodlight, Ferrule Crimper, Household Gas Lighter and Car CB Radio.")
    )),
    Update("0.2.41", "5 Dec 2026", "Medical days for everything, Various places, 15 emoji redrawn", listOf(
        f("Medical", "Pain & Fever always showed 0 days: a thermometer counted as almost nothing instead of lasting for many treatments."),
        c("Medical", "Toilet paper, soap and other hygiene and sanitation items no longer count as medical supplies or Essential Medications."),
        c("Medical", "Essential Medications scrolls inside its box once there are more than 5."),
        n("Inventory", "When grouped items are in different places, the row shows where they agree and then \"Various\", such as Home \u203a House \u203a Various."),
        n("Search", "Searching \"Container\" finds every container item, as well as items with the word in their name."),
        c("Item Detail and Edit Item", "The emoji buttons at the bottom put a short card in the middle of the screen."),
        c("Sample data", "Item names keep their sizes and strengths, such as Amoxicillin 500mg, so different sizes stay separate. The go-bag and the safes are containers, and every Medical category has supplies."),
        c("Emoji", "Sandbags, Car CB Radio, Sawn-off Shotgun, Sugar, Constant Pressure Pump, DC Wire Spool, AC Wire, Security Floodlight, Angle Grinder, Power Tool Battery Charger, Ferrule Crimper, Steering Wheel, Household Gas Lighter, Computer Chair and Bird Seed.")
    )),
    Update("0.2.40", "5 Dec 2026", "Sample data loads again", listOf(
        f("Sample data", "Loading sample data could close the app part-way through.")
    )),
    Update("0.2.39", "5 Dec 2026", "Sample data, container marks, 11 new emoji", listOf(
        n("Sample data", "Load a sample household from the card on Home or Inventory, or from Settings, to see every screen with real-looking data. Pro is on while it's loaded, and adding items is off."),
        n("Sample data", "Loading it backs up what you had first and keeps that backup pinned in Backup & Sync. Exiting removes the sample so you start from empty."),
        n("Inventory", "Containers are marked with a C beside their name, and Item Detail shows a Container badge."),
        n("Item Detail", "When Gallavo takes a number out of a name and puts it in Quantity, a message shows with Undo."),
        f("Item Detail", "Category names in Self-Defence, Security and other dark categories were hard to read."),
        c("Emoji", "Item emoji have a darker green behind them."),
        n("Emoji", "Wire Stripper, Lug Crimper, Ferrule Crimper, Misc DC Components, Misc AC Components, DC Wire Spool, AC Wire Spool, Kindling, Household Gas Lighter, Sawn-off Shotgun and Revolver Bullet."),
        c("Emoji", "Constant Pressure Pump, Security Floodlight, Canvas Bag (Small), Binoculars, Soldering Iron, Seeds, Bird Seed, Battery Charger, Power Tool Battery Charger, Angle Grinder, Steering Wheel, Camping Chair and Computer Chair. Fusebox is now AC Fusebox."),
        c("Emoji", "Bivvy Bag has been removed; Sleeping Bag covers it.")
    )),
    Update("0.2.38", "5 Dec 2026", "Backups checked, 2 new emoji", listOf(
        n("Backup & Sync", "Gallavo reads each backup and each copy of it again once a month. A damaged one is replaced with its sound copy, and you're told if one can't be."),
        n("Item Detail", "Tap an item's emoji to see it larger. \u2715 closes it."),
        n("Emoji", "Power Tool Battery Charger and Pistol Grip."),
        c("Emoji", "Constant Pressure Pump, Modern Tent and Manual Air Pump.")
    )),
    Update("0.2.37", "5 Dec 2026", "Copy your backups to a folder", listOf(
        n("Backup & Sync", "Each backup can now be copied automatically to a folder you choose, such as one on an SD card, so your backups survive uninstalling the app or losing the phone."),
        n("Backup & Sync", "Gallavo tells you if the copies stop working, for example when the folder is full or its card is out, and catches up once it can.")
    )),
    Update("0.2.36", "5 Dec 2026", "Repair a damaged database, 4 new emoji", listOf(
        n("Damaged database", "If your database is ever damaged, Gallavo can now repair it. It reads what it still can, fills gaps from your newest backup, and shows you the result before anything changes."),
        n("Restoring", "If your database can't be opened, you can restore a backup from the screen that says so."),
        n("Backup & Sync", "A damaged database is kept after a repair or restore, so you can try to recover more from it later."),
        n("Emoji", "Breakfast Cereal, Breakfast Cereal (Rings), Bike Air Pump and Portable Vacuum."),
        c("Emoji", "Item emoji have a lighter green behind them, so dark ones are easier to see."),
        f("Emoji", "Names under the emoji in the emoji window could be cut off after one line."),
        c("Emoji", "Constant Pressure Pump, Chest Rub, Inverter, Portable Air Compressor, Modern Tent, Manual Air Pump and Seeds.")
    )),
    Update("0.2.35", "4 Dec 2026", "Fits your screen, a loading bar, 12 new emoji", listOf(
        n("Screen size", "If your phone draws Gallavo far too small or too large, it now starts at a scale that suits the screen. You can still choose your own in Settings \u203a Accessibility."),
        n("Starting up", "A loading bar shows while Gallavo opens."),
        n("App updates", "If an update has to change your database, an \"Updating your inventory\" screen shows how far it has got."),
        n("Emoji", "Dried Meal, Chest Rub, Seeds, Bird Seed, Wireless Thermometer, Inverter (1500-2000W), Car Winch, Car Roof Awning, Modern Tent, Portable Air Compressor, Manual Air Pump and Constant Pressure Pump."),
        c("Emoji", "New lids on the canning jars, Home-Made Meal (Salad) is back, and 4 others are clearer.")
    )),
    Update("0.2.34", "4 Dec 2026", "Safer app updates, 1 new emoji, 16 redrawn", listOf(
        f("App updates", "A problem opening your database can no longer bring back older data or remove photos."),
        f("App updates", "If the phone dies or runs out of storage during an update, your inventory is kept."),
        f("App updates", "The copy made before each update is checked before it's used, and kept until the update has worked."),
        c("App updates", "If your database can't be opened, the message says what to try and what not to do."),
        f("Reset app", "Also deletes the copy of your inventory made before the last update."),
        n("Emoji", "Small Circuit Board."),
        c("Emoji", "Home-canned food is now in Mason jars. Salad is replaced by Stuffed Capsicums, which can be frozen.")
    )),
    Update("0.2.33", "4 Dec 2026", "Safer editing, App Size in detail, 28 new emoji", listOf(
        f("Edit Item", "Editing one of several packs can't lose the others if Android closes the app before you save."),
        f("Edit Item", "Tapping Save twice saves once, and leaving straight after Save doesn't interrupt it."),
        f("Edit Item", "Imported items with a part-used quantity, a very large pack or a very long name can be edited."),
        f("Edit Item", "Links and attachments are kept with an unfinished edit when Android closes the app."),
        n("App Size", "Tap a segment or a row to see what's in it: each library, and Google's and Gallavo's emoji."),
        n("Emoji", "28 new, including home-canned food, canning supplies, shoe repair and more home-made meals."),
        c("Emoji", "15 redrawn or fixed. Home-Made Meal and Shipping Container now say which kind they are.")
    )),
    Update("0.2.32", "4 Dec 2026", "Safer backups and restores, 32 new emoji", listOf(
        f("Restore", "A restore cut off by a flat battery or a crash finishes at the next start. Before, photos could be lost."),
        f("Backups", "Naming a backup or changing its encryption can't lose it, even if the phone stops part-way."),
        f("Backups", "Photos deleted while a backup is being made are still in it, and no longer come back blank."),
        f("Backups", "If the list of backups is damaged, it's made again from the backup files."),
        f("Backups", "The newest backup is always kept, even if the phone's clock was wrong."),
        c("Backups", "A saved copy is read back to check it. Unencrypted backups are checked for damage more fully."),
        c("Importer", "The safety backup before an import always holds everything."),
        n("Emoji", "32 new, for crafts, camping, kitchen and home production."),
        c("Emoji", "Pottery Kiln, Shipping Container, Caravan and both Home-Made Meals are redrawn.")
    )),
    Update("0.2.31", "4 Dec 2026", "Safer bulk changes and spreadsheets, 21 new emoji", listOf(
        n("Exporter", "Attachments can go in the photos file too, instead of with their items."),
        n("Importer", "Date Added comes back from a spreadsheet."),
        n("Exporter", "Links open from Excel files."),
        f("Exporter", "Excel no longer damages long barcodes and leading zeros, in Excel files or CSV."),
        f("Importer", "Small decimals saved again by Excel, and net weights in ml, L or fl oz, are read correctly."),
        f("Undo", "Undo keeps an edit you made in between, and takes away any packs the action added."),
        f("Attachments", "Removing an attachment from one pack no longer deletes it from the others."),
        f("Edit Item", "Saving an item no longer rounds its amounts or fills in an Opened date."),
        f("Remap Fields", "Weights in mg, ml, L, fl oz and gal are converted correctly, and a price typed with a currency keeps it."),
        n("Emoji", "21 new, mostly rooms and buildings, plus the 9 Hour Candle, Pottery Kiln and Planter Box."),
        c("Emoji", "Transpiration Bag's drops are spread through the bag.")
    )),
    Update("0.2.30", "4 Dec 2026", "Exports carry every field, 4 emoji redrawn", listOf(
        n("Exporter", "Every field you can fill in now has a column, including dimensions, colours, links, nutrition, ingredients, allergens, Dependent Items and Used With."),
        n("Importer", "Those columns all import back, along with loans, opened dates, container fill and deleted items."),
        f("Importer", "Units and currencies written in a cell are kept, so a file can mix kg, lb and L."),
        f("Importer", "Merge keeps each weight in its own unit: 2 kg no longer becomes 2 g on an item held in grams."),
        f("Importer", "Places with / or > in their names, and descriptions of several lines, come back as they were."),
        f("Exporter", "Numbers are exported exactly, and long barcodes stay intact in Excel files."),
        c("Emoji", "Redrawn: Transpiration Bag, Tealight Candle, Solid Fuel Tablets and Bookshelf.")
    )),
    Update("0.2.29", "4 Dec 2026", "Safer imports, 1 new emoji", listOf(
        f("Importer", "Importing the same file twice no longer doubles your items: rows already here with the same details start as Skip."),
        f("Importer", "Merge keeps the file's own details, such as a different expiry date, on the packs it adds, and never changes the item you have."),
        f("Importer", "Values a field can't hold, such as \"soon\" for a date, now go in Notes instead of being left out."),
        f("Importer", "1,200 is read as twelve hundred in every field, and accents in Excel's CSV files come through."),
        f("Importer", "A full JSON import brings back a place you deleted if its items are in it."),
        n("Emoji", "New: Round Storage Tub (M)."),
        c("Emoji", "Redrawn: White Water Container, Kelly Kettle, Kidney Cup, Dental Dish, Hairbrush, Tealight Candle, Rocket Stove and 12 others.")
    )),
    Update("0.2.28", "3 Dec 2026", "Self-check, 5 new emoji", listOf(
        n("App / About", "Self-check: after a change to many items, an import or a restore, Gallavo checks that your data still holds together. Results are under Diagnostics."),
        n("Emoji", "New: Basket (Metal Frame), Basket (Wicker), Drawer, Dental Dish, White Water Container. Kidney Cup redrawn as the military canteen cup."),
        c("Emoji", "Redrawn: Rocket Stove, Kelly Kettle, Hairbrush, Poly Rope, Tealight Candle, Transpiration Bag and 17 others. Empty Pill Capsule removed.")
    )),
    Update("0.2.27", "3 Dec 2026", "A fresh starting point for the database", listOf(
        c("Database", "The database's early test versions are merged into one starting version. Backups made by test versions before 0.2.27 can no longer be restored.")
    )),
    Update("0.2.26", "3 Dec 2026", "Safer app updates", listOf(
        f("Updates", "The copy of your data made before an app update now never replaces the last good copy until it is complete."),
        f("Activity Log", "The Activity Log's protection against changes is checked every time the app opens.")
    )),
    Update("0.2.25", "3 Dec 2026", "26 new emoji", listOf(
        n("Emoji", "New: Scourer, Scrubber Brush, Hairbrush, pill capsules, Activated Charcoal, Belt, Boonie Hat, Knee Pads, Gaiters, collapsible Plate, Bowl and Cup, Camping Pot, Spork, Hexamine tablets, Kidney Dish, Water Flask, Kelly Kettle, Twig Stove, Stack of Bricks, Wallet and more."),
        c("Emoji", "Redrawn: Rocket Stove, Sharpening Stone, Honeycomb, Transpiration Bag, Toilet Brush, Poly Rope (was Tie-Down Rope) and 10 others.")
    )),
    Update("0.2.24", "3 Dec 2026", "Photos in their own file, safer restores, 9 new emoji", listOf(
        n("Export", "A JSON export can put the photos in a separate file, so the JSON stays small. Both files carry the date in their name."),
        n("Import", "Importing a JSON whose photos are in a separate file asks for the photos file, or imports without photos."),
        n("Import", "When an imported item has a Gallavo ID already used here, choose which item gets a new ID, or leave it out."),
        f("Backups", "A restore that can't finish now leaves your current data exactly as it was."),
        f("Backups", "A damaged or cut-off backup file is refused with a clear message."),
        n("Emoji", "New: Honeycomb, Combat Helmet, Climbing Rope, Tie-Down Rope, Tealight Candle, Red-Light Torch, Bookshelf, White Picket Fence, Picket Gate. 13 redrawn.")
    )),
    Update("0.2.23", "3 Dec 2026", "Undo for Remap, safer restores", listOf(
        n("Inventory", "Remap Fields and Auto-pick emoji can be undone from their message."),
        f("Inventory", "Undo after Find & Replace puts items back exactly, including when they were last updated."),
        f("Deleted items", "Restoring an item whose location was deleted puts it in the nearest location above that still exists, instead of a place that isn't there.")
    )),
    Update("0.2.22", "3 Dec 2026", "Full JSON exports, exact Undo, Alphabet First, 7 new emoji", listOf(
        n("Export", "A JSON export now keeps everything: every detail, category fields, photos, attachments and your locations. Importing it puts the items back exactly as they were."),
        c("Inventory", "Display Settings \u203a Numbers Last is now Alphabet First, on by default: names starting with a number, a dot or a symbol come after A\u2013Z."),
        f("Undo", "Undo puts an item's last-updated time back, and Undo after filling a container puts Date Filled back."),
        f("Deleted items", "Restoring an item leaves it exactly as it was before it was deleted."),
        n("Emoji", "New: Floating Shelf, Foam Earplugs, Baby Gate, Honey (1L), Tomato Sauce, Chocolate Bar, Children's Book.")
    )),
    Update("0.2.21", "3 Dec 2026", "Exports come back whole, emoji round 57", listOf(
        f("Import", "A Gallavo export (CSV, Excel or JSON) imports back with every field: types, stock levels, provenance, labels, donations and category fields were being dropped."),
        f("Export", "Ingredients and Active Ingredients export as a readable list instead of code, and category fields with the same name share one column."),
        f("Import", "Prices with thousands separators, September written as Sept, and text starting with = + - @ now import correctly."),
        c("Admin", "The Admin Dashboard tier is Free or Pro, Free by default."),
        c("Item Fields Review", "Reveal hidden is on its own line."),
        n("Emoji", "New: Paper Ream (A4), Screwdriver Bit Set, Transpiration Bag, Solar Still, Toilet Brush & Holder, Torch, Folding Pocket Stove, Scalpel Blades, Flexible Saw."),
        c("Emoji", "Toilet Paper and Paper Towel redrawn, Battery Box handle, MC4 cables on a diagonal, Power Tool Battery top, Coolant and Antifreeze grips, Satellite Phone, Plastic Sheeting roll.")
    )),
    Update("0.2.20", "3 Dec 2026", "One item per pack, Pro emoji, emoji round 56", listOf(
        c("Items", "Every pack is its own item from the moment it's added, with its own Gallavo ID. Adding 6 makes 6 items; a 6-pack stays one 6-pack."),
        n("Inventory", "Grouped rows whose items have different emoji show a Varies tag, as Item Detail does."),
        f("Items", "Each new item's Gallavo ID is checked so no two items share one."),
        c("Pro", "Choosing Gallavo emoji is now part of Pro. On Free they show after the other emoji but can't be chosen, and ones already on items stay."),
        n("Emoji", "New: Paper Towel."),
        c("Emoji", "Toilet Paper lies on its side, a FyreKnight-style double-burner stove, thinner First Aid band, Gas Mask 2 filters closer, mirrored MC4 connector, U-shaped Battery Box handle, USB-C Charger plug moved, Power Tool Battery seam, rounded Coolant and Antifreeze grips, brown Canvas Bag handles, Plastic Sheeting end, stool without the top bar, joined Sounder stand, Satellite Phone signal, straight Tactical Rifle stock, darker goggle rings.")
    )),
    Update("0.2.19", "3 Dec 2026", "Numbered card quantity, emoji round 55, 7 new emoji", listOf(
        c("Item Detail", "A grouped item's numbered card shows just its quantity; the quantity bar is on the All card only."),
        n("Emoji", "New: Toilet Paper, Antidiarrhoeal Tablets, Rain Jacket, Hard Hat, Plastic Sheeting, Coolant Bottle, Antifreeze."),
        c("Emoji", "Blacker USB-C Charger, First Aid Kit cross centred on the whole box, Compression Bandage pad centred, darker MC4 collars, thicker Smoker legs, lighter Sounder base and Bipod legs, 5 Arrow Shafts, near-black Night-Vision Goggles, lighter Pistol, Satellite Phone signal towards the phone, black Thermos handle, lighter bee veil and V-shaped bellows.")
    )),
    Update("0.2.18", "2 Dec 2026", "Grouped cards are their own items, vehicle locations, emoji round 54", listOf(
        f("Item Detail", "Each numbered card on a grouped item is now an item of its own, with its own Gallavo ID. Editing one changes only that card, and All shows Various where they differ."),
        f("Item Detail", "Switching between By Unit and By Pack keeps the selected numbered card."),
        c("Item Detail", "An item in a vehicle shows Vehicle as its first location level, without Site or Building."),
        n("Item Detail", "On All, when a group's items have different emoji, the first card's emoji shows with Varies under it."),
        c("Dashboards", "The Gas dashboard uses the Gas Flame High emoji."),
        n("Emoji", "New: Arrow Shafts. Gas Flame is now Gas Flame Low and Gas Flame 2 is Gas Flame High."),
        c("Emoji", "First Aid Kit cross centred, Compression Bandage pad follows the curve, lighter Canvas Bags, darker Gas Mask 2 outline, lighter Battery Box handle, black USB plugs, darker Tactical Rifle receiver and pot top, centred Protein Powder dumbbell."),
        f("Emoji", "White Powder and Gunpowder have their base back, coloured like the mound. Night-Vision Goggles are back as before 0.2.17."),
        c("Sample data", "Sample items use the newer emoji, such as Camo Net, Cattle Mineral Lick and Briquette Press.")
    )),
    Update("0.2.17", "2 Dec 2026", "Emoji round 53: clearer dark parts, new Gas Mask 2, Radioactive Sign", listOf(
        n("Emoji", "New: Radioactive Sign. Gas Mask 2 redrawn as a black full-face mask with two eye windows and a canister on each side."),
        c("Emoji", "Light metal legs on the 3-Leg Cooking Tripod, Hotplate Stand and Folding Camping Stool. Aluminium Fishing Rod with its handle along the rod."),
        c("Emoji", "Darker: Charcoal, Trash Bag (Black), Gas Mask straps, Night-Vision Goggles rings, Binoculars, Coffee Maker, TV Remote, Battery Box lid, Power Tool Battery top, Tactical Rifle, Otoscope handle, Smoker, Portable Cooker, Gas Heater, E-Reader, Satellite Phone, Protein Powder lid, Sounder, both tyres, Air Compressor, Zip Tie, USB cables."),
        c("Emoji", "Lighter or recoloured: Bipod centre, Headset band, MC4 collars, Pistol frame, Crossbow, Weapon Light, Hunting Rifle scope, Baton, Double-Burner Gas Stove wings and base. Soft Drink Can label wraps around the can."),
        f("Emoji", "White Powder and Gunpowder no longer show the base of the mound. The Air Compressor has no carry handle.")
    )),
    Update("0.2.16", "2 Dec 2026", "Emoji round 52", listOf(
        f("Emoji", "Soft Drink Can no longer shows its base."),
        c("Emoji", "The lighter colours from 0.2.15 are undone, except Gunpowder, Steering Wheel and Trash Bag (Black), which is a little darker. Camo Net has more patches.")
    )),
    Update("0.2.15", "2 Dec 2026", "Emoji round 51: easier to see on green", listOf(
        n("Emoji", "New: Soft Drink Bottle (1.25 L)."),
        c("Emoji", "Soft Drink is now Soft Drink Can, with a full-width lid and a ring pull. Camo Net is a squarish OD-green net with more patches. Ghillie Suit has leaves."),
        c("Emoji", "59 dark emoji (tools, cables, cookers, firearms, books and more) are lighter, so they stand out on the green background; thin tripod and stand legs are thicker.")
    )),
    Update("0.2.14", "2 Dec 2026", "Recent searches drop down, emoji round 50", listOf(
        c("Search", "Recent searches now drop down directly under the search box, the same width as it."),
        n("Emoji", "New: Soft Drink, Briquette Press, Camo Net, Ghillie Suit, Cattle Mineral Lick, Kids Teddy Bear, Collapsible Stock and Gas Mask 2 (light grey, easy to see)."),
        c("Emoji", "Round Crab Pot: netting wraps the front and covers the top. Folding Camping Stool: both legs black."),
        c("Emoji", "Renamed: Petrol Jerry Can, Fuel Jerry Can (Blue), Diesel Jerry Can."),
        c("Privacy policy", "Questions about the policy now go to support@app.example.")
    )),
    Update("0.2.13", "2 Dec 2026", "Recent searches, pack count on All, grey Ungrouped, emoji round 49", listOf(
        n("Search", "Tap into an empty search box to see your last 5 searches; tap one to run it again, or Clear them."),
        n("Item Detail", "On a grouped item's All view, the name starts with how many packs there are, e.g. \"24x Spring Water 1.5L (6pk)\". The numbered cards are unchanged."),
        c("Inventory", "The Ungrouped (Ungrp) chip is grey again, so it can't be mistaken for By Unit's yellow."),
        f("Sample data", "Spring Water 1.5L is a 6-pack."),
        n("Emoji", "New: Hand Trolley, Round Crab Pot. Bowline Sand Anchor redrawn as the real double-fluke anchor."),
        c("Emoji", "Sprinkler: moved left, grass on the right only, and more water at the same angle.")
    )),
    Update("0.2.12", "1 Dec 2026", "One-line Layout key, square emoji box, bigger Item Detail emoji, Activity Log range kept, emoji round 48", listOf(
        f("Locations Layout", "The Site / Building... key is one line, the height of its text (it no longer adds the phone's gesture-bar space, which the tab bar already leaves). Tapping a location or item can no longer zoom the map out or drop what you tapped."),
        c("Edit Item", "The emoji (or picture) box is square, and the Item Name field is wider."),
        c("Item Detail", "The emoji fills its box like the Inventory list's."),
        n("Activity Log", "The graph opens on the range you picked last time."),
        n("Emoji", "New: Bowline Sand Anchor, Sounder, Outboard Motor, Life Jacket."),
        c("Emoji", "Concrete Slab half as thick; Sprinkler's hose comes in from the left.")
    )),
    Update("0.2.11", "1 Dec 2026", "Layout keeps your selection, Stored Water weights, Edit one pack, 22sp item emoji, emoji round 47", listOf(
        f("Locations Layout", "Tapping a location or item no longer zooms the map out and loses it; the Site / Building... key stays one size whether or not something is selected."),
        c("Locations Layout", "The key with nothing selected is thinner and its location types are spread across the row; the Icicle view uses the new Icicle emoji."),
        c("Item Detail", "The emoji sits on the same background as on Edit Item."),
        n("Edit Item", "Stored Water on \ud83d\udee1\ufe0f: Unit Net Weight and Total Gross Weight, and a worked-out Total Volume (Units \u00d7 Unit Net Weight)."),
        n("Edit Item", "Stored Water: a pack size in the name (e.g. \"8 x 1.5L\") gets a warning with a fix that moves it into Units and turns on Append Units To Name."),
        c("Edit Item", "Net Weight hint: \"The volume of 1 unit (e.g. 250ml)\". Plastic Type reads \"(Safe / Unsafe for water storage)\" in green or yellow. Stored Water's Capacity (L) is gone (Net Weight or the refillable capacity cover it). Refillable: Current Fill / Total Capacity reads like 8 / 10 L."),
        f("Edit Item", "Edit one (from a record holding several packs) shows Quantity 1; saving a change splits that pack into its own item and leaves the rest."),
        c("Item emoji", "Inventory item emoji are 22sp everywhere they're shown (navigation emoji unchanged)."),
        c("Categories", "Retort Pouch Meals is now Heat & Eat Pouches; Packet Meals joins Dehydrated Meals."),
        n("Emoji", "New: Concrete Slab. Removed: the first Log Splitter (Log Splitter 2 is now Log Splitter). Renamed: Old Pram."),
        c("Emoji", "Fixed: Laundry Powder scoop handle, Mop & Bucket connector, Blanket lines, Hiker Fly without poles, Bike Panniers without the reflector, Camping Area Light silver frame, Bipod, Sprinkler spray angle, Irrigation blue drip line.")
    )),
    Update("0.2.10", "1 Dec 2026", "Stored Water units fixed, Numbers Last, thinner Layout legend, emoji picker names, emoji round 46", listOf(
        f("Edit Item", "Net Weight's unit offers only ml, L, fl oz and gal for every Water \u203a Stored Water item (Packaged Water, Portable and Bulk Storage...); 0.2.9 missed it."),
        n("Inventory", "Display Settings \u203a Numbers Last: sorting by name lists A\u2013Z, then names starting with a number (0\u20139)."),
        c("Locations Layout", "With nothing selected, the Site / Building... key at the bottom is thinner, giving the map more room."),
        f("Emoji picker", "With names shown, long names are no longer cut off at the corners, and a one-line name sits level with the middle of a two-line one."),
        n("Emoji", "New: Icicle, Driver Licence, River 2, Hand Smoke Flare, Bipod, Mirror. Removed: House on a Mountain, House in a Forest. Renamed: Microgreens, Gamma Lid Bucket, Carport (was Open Shed)."),
        c("Emoji", "No floor shadows on any emoji (34 had one). Fixed: Thermos, Water Valve, Laundry Powder, Welding Station & Mask, Satellite Phone, Tripod, Bike Panniers, Sprinkler, Carport, Disaster Document, Camping Utensils and Binoculars.")
    )),
    Update("0.2.9", "1 Dec 2026", "Locations Layout emoji, Delete all Locations, Packaged Water units, emoji round 45", listOf(
        f("Locations Layout", "Gallavo's own emoji (e.g. the washing machine on Laundry, the Area emoji) show at every zoom level; zoomed out they showed as the plain emoji they stand in for (bubbles, a yellow box)."),
        n("Layout Editor", "\u22ee menu with Delete all Locations. It asks first and says every item's location is de-registered; the items are kept."),
        c("Edit Item", "Packaged Water's Net Weight unit offers only ml, L, fl oz and gal, and a new one starts in L."),
        c("Edit Item", "The pack unit box beside Units is no longer bold."),
        c("Emoji", "Redrawn: Hurricane Lantern, Air Horn (right-angle), Compound Bow, Shade Cloth Greenhouse, Sprinkler. Fixed: Powdered Milk Tin (as before 0.2.8), Spice Jar, Above Ground Pool, Thermos, Trail Camera, Rocket Stove, Bike Panniers, Portable Fin Oil Heater, HDMI Cable, Car CB Radio, Rotary Tiller, Beeswax, Bee Smoker & Veil, Spade and Butter Churn.")
    )),
    Update("0.2.8", "30 Nov 2026", "Gross Weight unit, Gas Dashboard groups, test locations, plural type names, emoji round 44", listOf(
        n("Edit Item", "Gross Weight has its own unit, on a line with Unit Weight; Net Weight and its unit sit underneath, so Net can be in L or ml while Gross is in kg. \ud83c\udf31\ud83c\udf92 show a hint under each."),
        c("Search", "The \u22ee button has no box and green dots, as on Inventory."),
        c("Item Detail", "Fill's toast says how much went in and the level now, e.g. Filled by 12 L \u00b7 now 20 L / 20L."),
        c("Food dashboard", "Per-Person Breakdown shows one person of each age group (Adult, Child...) without the 2\u00d7: each figure is how long the food lasts one of them."),
        c("Food Detail", "Product figures are white; the type headings keep their colours."),
        n("Gas Dashboard", "Rows group the same product into one, with the unit count first, e.g. 7x Butane Gas Cartridge 450g. LPG Fixtures has + Add for a new LPG tank."),
        f("Gas Dashboard", "Packs count every cartridge in them, so kWh totals include the whole pack."),
        c("Activity Log", "An action undone from its toast leaves nothing in the log, neither the action nor the undo."),
        c("Categories", "Type names are plural, e.g. Antibiotics, MREs, Pistols, CB Radios."),
        c("Admin", "Clear all items sits under Populate test data. Populate also builds the sample location tree and puts each test item in it, joined onto your own locations."),
        c("Emoji", "Redrawn: Rocket Stove. Fixed: Powdered Milk Tin (powder and scoop), Spice Jar, Sardine Tin (tomato sauce), Above Ground Pool (as before 0.2.7), Gravity Water Filter, Tweezers, Thermos (hot and cold), Meat Grinder, Laundry Powder, Beanie, Lock Pick Set, Trail Camera, Needles & Pincushion, Welding Station & Mask and Arc Lighter.")
    )),
    Update("0.2.7", "30 Nov 2026", "Emoji round 43: 62 new emoji, 14 fixed or redrawn", listOf(
        n("Emoji", "New: Wet Wipes, Sandbags, Geiger Counter, Lock Pick Set, Window Bars, Key Lock Box, Crossbow, Compound Bow, Night-Vision Goggles, Weapon Light, Rifle Sling, Reloading Press, Sheath Knife, Spade, Sprinkler, Vacuum Sealer, Meat Grinder, Butter Churn, Smoker, Bee Smoker & Veil, Honey Extractor, Rabbit Hutch, Rotary Tiller, Rocket Stove, Camp Oven, Mess Tin, Bivvy Bag, Fire-starter Cubes, Hurricane Lantern, Kerosene Heater, Solar Charge Controller, Wood Pellet Bag, Gas Regulator & Hose, Washboard & Plunger Washer, Laundry Powder, Detergent, Cast-Iron Pan, Cutting Board, Thermos, Aluminium Foil, Cling Wrap, Zip-Lock Bags, Mosquito Net, Beanie, High Chair, Slow Cooker, Rice Cooker, Air Fryer, Induction Cooktop, Dehumidifier, Powdered Milk Tin, Sardine Tin, Large #10 Can, Protein Powder Tub, Stock Cubes, Spice Jar, Car CB Radio, Air Horn, Rolled Blueprint, Milkshake, Shade Cloth Greenhouse and Plumber's Tape."),
        c("Emoji", "Redrawn: Gravity Water Filter (a hanging bag and inline filter), Electric Trimmer (was Electric Shaver), Electric Iron, Speaker, HDMI Cable, Greenhouse and Open Shed (corner view)."),
        f("Emoji", "Blue Rain Barrel without the pipe; Above Ground Pool ladder goes down into the water; Trail Camera strapped in front of the tree; Door Barricade bar lies across the door under the handle; Needles & Pincushion thread stays in frame; Bike Panniers rack sits on the bags; Line Trimmer line inside its guard; Shower (Room) head angled with the water."),
        c("Emoji", "Field Guide removed.")
    )),
    Update("0.2.6", "30 Nov 2026", "Water litres in Inventory, Item Detail tidy-ups, Mushrooms & Fungi, emoji round 42", listOf(
        n("Inventory", "Stored Water rows show their total litres, e.g. Spring Water (288L). Turn it off with Show Water Litres in the \u22ee display settings."),
        c("Refillable containers", "Only the fill over the capacity is shown, e.g. Water Can 20L (80/80L), on Inventory, Item Detail and Edit Item; By Unit banners put it in brackets, e.g. Petrol Fuel Can (113/135L)."),
        c("Item Detail", "Only the top category is coloured; Units sits under Quantity; Condition is plain text."),
        n("Item Detail", "Stored Water: the All card's Net Weight adds the group's litres, e.g. 1.5L (288L); each numbered card's banner shows that pack's litres, e.g. #1 Spring Water 8 x 1.5L (8pk) (12L), and the cards show 8\u00d71.5L."),
        c("Edit Item", "The pk / L / ml unit box has white text."),
        n("Categories", "Food \u203a Mushrooms & Fungi (Mushrooms, Truffles, Other), after Vegetables."),
        c("Sample data", "Water Station 20L is now Water Can 20L, and Arborio Rice 1kg has nearly every field filled in."),
        c("Help", "Search: phrases can be joined with |, e.g. water can | fuel can."),
        n("Emoji", "New: Pliers, Multimeter, Spirit Level, Socket Set, Utility Knife, Hacksaw, Welding Station & Mask, Extension Cord, Tweezers, Gauze Pads, Triangular Bandage, Instant Cold Pack, Medical Tape, IV Fluid Bag, Nebuliser and CPAP Machine."),
        c("Emoji", "The middle-finger emoji is no longer offered.")
    )),
    Update("0.2.5", "30 Nov 2026", "Emoji round 41: 26 new emoji, 20 redrawn, no floor shadows", listOf(
        n("Emoji", "New: Electric Shaver, Greenhouse, Hydroponic Growing System, Hydroponic Tower System, Grain Silo, Open Shed, Satellite Phone, Headset with Microphone, Thread Spools, Needles & Pincushion, Buttons & Zips, Crochet Hook, Candle-making Wax & Wicks, Soap Moulds, Leatherwork Awl, Field Guide, Deadbolt, Door Barricade, Trail Camera, Gravity Water Filter, Blue Rain Barrel, Collapsible Water Container, E-Reader, Speaker, HDMI Cable and 3D Printer."),
        c("Emoji", "Redrawn: Above Ground Pool, Snake Bite Bandage, Kitchen Scales (dial), Electric Iron, Impact Driver, Nail Gun, Reciprocating Saw (orange), Arc Lighter, Bike Panniers, Monowalker, Portable Fin Oil Heater, Computer Chair, Line Trimmer, Beeswax, Electric Pressure Washer, Compost Bin, Chicken Waterer, Chicken Feeder, Shower (Room) and Empty Shelving."),
        c("Emoji", "Floor shadows removed; the New and Redrawn labels show only this round's emoji.")
    )),
    Update("0.2.4", "29 Nov 2026", "Water volumes on every card, category tidy-ups, sample liquids fixed, emoji round 40", listOf(
        c("Categories", "Vegetables: Fruiting Vegetables is now Fruiting, and Brassicas comes before Squash & Gourds. Beverages: Alcoholic Drinks is now Alcohol."),
        c("Batteries", "The Chemistry field is now Battery Chemistry."),
        n("Edit Item", "Editing a Stored Water group shows its total volume in the banner, e.g. 24x Spring Water 8 x 1.5L (8pk) (288L)."),
        n("Item Detail", "Stored Water shows the total volume beside the pack count, and each numbered card shows its pack, e.g. 8\u00d71.5L (12L)."),
        c("Edit Item", "The barcode warning sits under the Barcode field instead of under Gallavo ID."),
        f("Sample data", "Spring Water 8 x 1.5L is 8 bottles of 1.5 L a pack. Other liquids (water, milk, oils, drinks, cleaners, toiletries) have their volume as Net Weight and the right type."),
        c("Emoji", "Redrawn: Water Filter Spanner, Above Ground Pool, Hair Dryer, Electric Iron, Nail Gun, Tape Measure, Cage Trailer, Bike Panniers, Electric Pressure Washer, Rake, Terracotta Plant Pot, Chicken Waterer and Shower (Room).")
    )),
    Update("0.2.3", "28 Nov 2026", "Dosage first on Medication, water packs counted in litres, one emoji background, emoji round 39", listOf(
        c("Edit Item", "Dosage is the first field on the Medication card and is always shown, not only when Prescription Required is ticked. Example: e.g. 500mg."),
        c("Stored Water", "A pack of bottles counts every bottle: Quantity 10 packs, Units 12 bottles a pack, Net Weight 250 ml each is 30 L."),
        n("Item Detail", "Stored Water groups show the total volume after the unit count, e.g. Spring Water 12 x 250ml (120 Units) (30L)."),
        n("Edit Item", "Stored Water items explain how to enter packs of bottles, under General Information on the \ud83c\udf31 level."),
        c("Edit Item", "The Total Pack Units label follows the unit beside it: L shows Total Litres, kg Total Kilograms and so on."),
        c("Edit Item", "The Refillable Container note reads: Tick for refillable fuel cans, water containers, gas bottles, etc."),
        c("Inventory", "Every emoji sits on the same background colour instead of one per category."),
        f("Item Detail", "Switching between pack sizes no longer flashes the page."),
        c("Emoji", "Redrawn: Above Ground Pool, Water Filter Spanner, Snake Bite Bandage, Hair Dryer, Ironing Board, Electric Iron, Impact Driver, Toolbox, Tool Chest, Cage Trailer, Arc Lighter, Bike Panniers, Feed Trough, Beeswax, Raised Garden Bed, Wired Earbuds, Camping Lantern, Heat Gun, Rotary Tool, Nail Gun, Jigsaw, Reciprocating Saw, Watering Can and Garden Fork. Kids Bug-Out Bag is now Kids Backpack. Shadows removed from 20 emoji.")
    )),
    Update("0.2.2", "28 Nov 2026", "OCR reads labels better, the importer checks spelling, Offline Mode blocks all traffic, emoji round 38", listOf(
        c("Version numbers", "After 0.1.99 comes 0.2.1: the last number stops at 99. The update called 0.1.100 is now 0.2.1, and 1.0.0 will be the first official release."),
        f("Offline Mode", "Now blocks every connection the app makes, in one place, on top of each feature's own check. OCR's usage logs never leave the phone."),
        c("OCR Scan", "Works on ARM phones only (nearly every Android phone). On other devices the OCR buttons are hidden."),
        c("OCR Scan", "The three pictures of each Read are combined into one set of lines, instead of every line from every picture."),
        c("OCR Scan", "Text from different parts of a label (a large brand beside small print, a wide gap) is no longer joined, and lines of one sentence are joined."),
        c("OCR Scan", "A weight marked \u212e (\"85g e\") is its own line, read as the Net Weight, without the e. \"Health Star Rating\" is one line with its stars, e.g. Health Star Rating 4.5."),
        c("OCR Scan", "Common misreadings are corrected, e.g. Springwate becomes Springwater. The Item Name takes only the largest lines stacked together."),
        n("OCR Scan", "Results show more: Health Star Rating, allergens from a Contains line, storage, and every nutrition value with its field instead of a count."),
        n("OCR Scan Results", "Rescan reads the label again; Review the text goes back to the lines that were read."),
        c("OCR Scan", "The camera picture stays still while the label is read."),
        c("Inventory Importer", "Ingredients with brackets inside brackets are read: \"Chicken Breast (64%) [Chicken, Salt]\" is Chicken Breast [Chicken, Salt], 64 %."),
        n("Inventory Importer", "Words in item names that look misspelt are listed before importing, each with Keep or Fix."),
        c("Sample data", "Sample items use Gallavo emoji where one fits better than the standard emoji."),
        n("Emoji", "New: Water Filter Spanner, Suitcase, Portable Fin Oil Heater, Bar Element Heater, Gas Heater, Fireplace, Ammo Can, Hair Dryer, Ironing Board, Electric Iron, Kitchen Scales, Computer Chair, Shower (Room), Nail Gun, Impact Driver, Jigsaw, Reciprocating Saw, Heat Gun, Rotary Tool, Wet/Dry Vacuum, Garden Fork, Rake, Secateurs, Feed Trough, Chicken Feeder, Chicken Waterer, LED Plant Light, Empty Shelving, Terracotta Plant Pot, Electric Fence, Egg Incubator, Compost Bin, Root Cellar, Raised Garden Bed, Above Ground Pool, Metal Trash Bin, Missile, ICBM, Kids Bug-Out Bag, Knitting Needles & Wool, Rolls of Fabric, Beeswax and Tape Measure.")
    )),
    Update("0.2.1", "27 Nov 2026", "Search can select and act on items, Food in eight groups, emoji round 37", listOf(
        n("Search", "Long-press a result to select it, as on the Inventory list: Move, Edit, Add to cart, Delete, Recategorize, Remap Fields and Find & Replace."),
        c("Food", "By Subcategory shows eight groups at a glance: Grains, Meat, Vegetables, Fruit, Ingredients, Beverages, Meals (ready meals and anything home canned) and Other. Food Detail still lists every subcategory."),
        c("Water Usage", "A usage line can be set to 0, e.g. no pets."),
        n("Water", "A note under Total Stored says how stored water is counted."),
        n("Emoji", "New: Tool Chest, Line Trimmer, Arc Lighter and Microgreens Tray."),
        c("Emoji", "Redrawn: Car Workshop, Watering Can, Electric Pressure Washer (was Power Sprayer), Wired Earbuds, Bike Panniers, Monowalker, A-Frame Ladder, Toolbox, Cage Trailer, Cot, Oil Filter, Mixed Vegetables, Mixed Fruit, Snake Bite Bandage, N95 Mask, LPG Cylinders, Camping Lantern, Inflatable Solar Light, Camp Shower Bag, Disaster Binder and House in a Forest."),
        c("Emoji", "LPG Gas and Wood Logs now use the second drawings; Barbed Fence and Barbed Wire, Folding Solar Panel and Shotgun Shell (Red) renamed; Bottle Holder moved to Field Gear.")
    )),
    Update("0.1.99", "27 Nov 2026", "OCR: a Read button, three pictures per read, review and join the text", listOf(
        n("OCR Scan", "Tap the picture to focus; the new Read button reads. Each Read takes three pictures and keeps the answer they agree on."),
        n("OCR Scan", "Review the text: every line read, ready to join (a name printed over two lines) and put in Name, Brand, Ingredients, Notes, Made in or Batch."),
        n("OCR Scan", "Values that can't be right (an expiry in 2087, 150 g of sugar in 100 g, energy that doesn't match the protein, fat and carbs) are left out or flagged."),
        n("OCR Scan", "Learns from your inventory: text that's nearly the name of an item you have, even over two lines, is read as that name, and brands are found despite a misread letter. Tilted labels keep their table rows together."),
        f("Text boxes", "Backspace straight after a :: emoji deletes the whole emoji. :: works straight after a word too, like but::."),
        n("Edit Item", "A one-time tip about the :: emoji shortcut (Simple and Intermediate)."),
        n("Knowledge Centre", "New article: Emoji in Gallavo, and the :: shortcut."),
        c("Item Detail", "Size reads Dimensions  L: 15 cm, W: 5 cm, H: 10 cm."),
        c("Photos", "With Info open, tap the photo to close it.")
    )),
    Update("0.1.98", "27 Nov 2026", "OCR reads only inside the frame, type :: for emoji, an Appearance & Size card", listOf(
        n("OCR Scan", "Only the text inside the frame is read. \"What are you scanning?\" buttons (Name & brand, Nutrition, Ingredients, Made in, Dates & batch) read only for those fields, with a frame shaped to suit."),
        n("OCR Scan", "\"Made in / Product of\" fills Country of origin, and \"Lot / Batch\" fills the batch number. Best before and Use by still fill the expiry date."),
        n("Text boxes", "Type :: to open Gallavo's emoji menu, or a colon and a few letters (:wa) to search it."),
        n("Edit Item", "An Appearance & Size card under Stock holds the item's shape, size and colours."),
        f("Edit Item", "At the top or bottom of Edit History, a new swipe scrolls the screen again."),
        n("Item Detail", "The name is on its own line above the picture. Icon Type Emoji shows the emoji there (photos stay in Photos). Attachments have a \ud83d\udcbe Save button."),
        c("Item Detail", "Length, width and height share one line (L x W x H). Colour swatches are wider. Item Link names aren't blue; the address is, and \ud83d\udd17 opens it."),
        c("Item Detail", "Photo Information's Text read shows two lines, with Show all for the rest."),
        f("Item Detail", "Photos now keep their original size and compression; photos saved before 0.1.98 still say Not recorded."),
        n("Inventory", "Recategorize goes on to the subcategory, type and specific type, or stop at any level. Grouped, the selection shows rows and items, e.g. 2 Packs (22 Items).")
    )),
    Update("0.1.97", "27 Nov 2026", "Open links and attachments, RGB colours, real camo patterns, 7 new emoji", listOf(
        n("Item Detail", "Item Links are blue and open in your browser; Attachments have an open button that asks first, then opens the file in another app."),
        c("Item Detail", "Recent history shows how many changes it holds. Replacement value is shown above its date, Condition notes sit under Condition, Servings per package and Serving size share a line, and the category is in its own colour."),
        n("Edit Item", "The colour wheel has R, G and B boxes to type an exact colour."),
        c("Edit Item", "Digital Camo matches the original pixel pattern; Woodland and Multicam are smaller and patchier. Years show one decimal (13.2). Long Used With and Dependent item names are cut short so the \u2715 always shows."),
        c("Layout Editor", "Add Transport has a + like Add a site. The Add and Edit menus have a third row of icons, with Gallavo's own emoji spread through them."),
        n("Emoji", "Wired Earbuds, Electric Power Sprayer, Cot, A-Frame Ladder, Toolbox, Wheelbarrow and Watering Can."),
        c("Emoji", "Redrawn: Mixed Vegetables (a potato), Bottle Holder, Cage Trailer, Bike Panniers, Monowalker and Car Workshop."),
        f("Emoji", "The emoji picker scrolls faster on older phones: each emoji is drawn once and reused.")
    )),
    Update("0.1.96", "27 Nov 2026", "Batch numbers give the manufacture date, a pack-style nutrition panel, no more split names", listOf(
        n("Edit Item", "Batch / lot number reads the manufacture date when it's written into the code (12MAY24, 20240512, Julian codes like 24133, and Procter & Gamble and Colgate's own codes). Tap \u21c4 to use it."),
        c("Edit Item", "Gallavo ID and Barcode / SKU share a row; Serial number sits left of Model number. Serial number, Model number and Warranty expiry each hide for items that never have one, like food, medicines and books."),
        c("Edit Item", "Prices show a \$ in front (gone while you type). The number beside Next inspection date is labelled Days. Each Item Link's name, address and \ud83d\udd17 are on one row."),
        f("Edit Item", "The \ud83d\udd17 button no longer loses its box when a link is typed in."),
        f("Inventory Importer", "Line breaks and hidden characters are taken out of imported text, so a cell written over two lines no longer makes a two-line item name or two Used With links. Names and links already affected are repaired when you update."),
        c("Item Detail", "Nutrition is shown like the panel on a pack: Servings per package and Serving size, then each nutrient per serving, per 100g and for the whole pack. Brand is with General Information, and the cards follow Edit Item's order (Location before Provenance).")
    )),
    Update("0.1.95", "26 Nov 2026", "Edit Item tidy-up: photos by barcode, colour from a photo, smarter quantity fields", listOf(
        n("Edit Item", "Photos: Fetch using barcode finds pictures of the product. It's greyed out until the item has a barcode."),
        n("Edit Item", "Choose a colour has a Picture tab: pick one of the item's photos, then tap or drag on it to take that colour, shown as RGB. Greyed out until the item has a photo."),
        n("Photos", "Photo Information shows the original size and how much smaller the saved copy is (for photos added from now on)."),
        c("Edit Item", "Fetch & Decide no longer picks any photo for you, and skips photos the item already has."),
        c("Edit Item", "Expiry and inspection intervals show in weeks, months or years when the number is large enough."),
        c("Edit Item", "With Units blank, Total Pack Units and Unit Weight are hidden and the levels read Min qty, Target qty and Max qty. Item Detail says which it counts."),
        c("Edit Item", "Loaned Qty can't be more than the item's Quantity. Warranty expiry is hidden for Food. Date Deleted and Reason for Deletion show only on a deleted item, in red."),
        c("Edit Item", "Calories and Kilojoules fill each other in. Total Carbohydrate is now Carbohydrate."),
        f("Edit Item", "Fix links (like Net Weight) scroll to the field instead of the top of the screen. Edit History no longer drags the whole screen when it reaches its top."),
        c("Edit Item", "The barcode and camera buttons match the field's height. Name Qualifiers starts closed each time, and its \"|\" option is wider.")
    )),
    Update("0.1.94", "26 Nov 2026", "Barcode button on Edit Item, Show cart, category-first emoji, emoji round 35", listOf(
        n("Edit Item", "Barcode / SKU has the barcode button once a code is in: tap it to see the code drawn as a barcode. With no code, a \ud83d\udcf7 button scans one straight into the field."),
        n("Edit Item", "Data Retrieval has a Scan barcode button. Fill empty fields only, Refill all fields and Fetch & Decide are greyed out until there's a barcode."),
        n("Edit Item", "On a Mylar Bag item, Original product barcode and Barcode / SKU fill each other in."),
        n("Inventory", "After adding items to the cart, the message has a Show cart link to the Shopping List."),
        c("Emoji", "\u2728 Auto-pick looks in the item's own category first, so \"Salt - Iodised Table\" in Food is salt, not a table."),
        c("Item Detail", "With fewer than ten sections, the emoji bar's buttons widen to fill the bar (on Edit Item too). In Expiry Spread (1yr), the brackets take the range's colour."),
        c("Needs Attention", "Shorter descriptions for Expired and Expiring Soon."),
        c("Inventory Importer", "The Auto-map all tabs button is gone: every tab is mapped as it opens. Values written as initials, like HS or IS for Sealing Method, match Hair straightener and Impulse sealer."),
        n("Icons", "Ride-On Mower, Billiards Table, Mixed Fruit, Mixed Vegetables, Bottle Holder."),
        c("Icons", "Redrawn: Cash, Sewing Machine, Car Engine, Cage Trailer (renamed), Bike Panniers, Monowalker, Bike Trailer, Camping Cup (renamed), Multi-Tool, Pepper Spray, Lawnmower, Car Workshop, Pepper. Electrolyte Powder is found by Powerade and Gatorade.")
    )),
    Update("0.1.93", "26 Nov 2026", "Weeks, months and years; Item Detail's emoji bar; emoji round 34", listOf(
        c("App-wide", "Times read as people say them: up to 30 days in days, then weeks, then months, and past 550 days in years (Expiry: 28 Jun 2027 (7 months), Food: 2.7 years at current rate)."),
        n("Item Detail", "On \ud83c\udf92 and \ud83d\udee1\ufe0f, an emoji for each card along the bottom, like Edit Item's. Quantity is first on the Stock card."),
        c("Item Detail", "Expiry Spread names its range in the title (Expiry Spread (5yr)); 1yr is red, 5yr orange, 30yr green. A group's All card shows Original Expiry Date without the days."),
        n("Edit Item", "Editing a group, an opened Varies list colours the values the items hold. Past 10 sections the emoji bar scrolls sideways, with an arrow. Settings \u203a Experience Level \u203a Section emoji bar turns it off."),
        c("Dashboard", "Customise: the Primary Preparedness Goal moves up and down like the other cards (\"Track your category progress and goals\"). 24-hour clock only shows while Show time under date is on."),
        c("Needs Attention", "Each section says what it is for. The Food Expiry Distribution runs back to the Expired bar. Inspection, Animals, Other and the chart are Pro. \"N items \u2014 need your attention\"."),
        n("Icons", "Bike Panniers, Monowalker, Bike Trailer, 7x5 Cage Trailer, Freeze-Dried Coffee Jar, Bug-Out Roll, Metal Camping Cup, Lawnmower, Cash, Passport, Garage, Car Workshop."),
        c("Icons", "Salmon Roe is now Soup Jar. Redrawn: Rice, Pepper, Mop & Bucket, Sewing Machine, Roof Insulation, Cross Lug Wrench, Hammock, Pepper Spray, Camp Shower Bag, Multi-Tool, Disaster Binder, Car Engine, Peanut Butter.")
    )),
    Update("0.1.92", "26 Nov 2026", "Find & Replace, ranges on the All card, emoji round 33", listOf(
        n("Inventory", "Find & Replace: long-press to select, then \u22ef \u203a Find & Replace. Type the text to find and what to put instead; every field that holds it is listed with how it will read, so you can untick any before replacing. Undo puts them back."),
        n("Inventory", "Remap Fields \u203a Only fill empty fields: any value an item already has is kept, the emoji and \u2728 Auto-pick included."),
        n("Item Detail", "A group's All card shows the range where items differ (Mylar Bag Size: Small to XLarge, Units: 4 to 24 per pack) and a Combined Weight of every item together."),
        c("Item Detail", "Numbers show their unit: Desiccant Grams 2g, Relative Humidity 45%. The Mylar Bag card has the same icon as on Edit Item."),
        c("Edit Item", "The section bar opens a hidden section before jumping to it, and closes it again when you pick another or scroll away. Ten or more sections fit on the bar."),
        c("Edit Item", "Name Qualifiers sits under Description; Use reads (1-3 word description); Append Brand can join with |."),
        f("Inventory Importer", "A cell showing 45% is read as 45, not 0.45."),
        c("Inventory", "Map to a field: the line under the most-used fields is Gallavo orange and thinner. Remap Fields reads \"Set values for each of the selected items\"."),
        n("Icons", "USB-C Charger, High-Vis Vest, Lentils (a heap of big lentils), Salmon Roe (the old lentils jar)."),
        c("Icons", "Redrawn: White Powder (scattered specks), Sugar (specks on every side), Pepper (ground pepper in the shaker).")
    )),
    Update("0.1.91", "25 Nov 2026", "Section bar, Various on the All card, emoji round 32", listOf(
        n("Edit Item", "At \ud83d\udee1\ufe0f Advanced, a bar of section emoji sits at the bottom: tap one to jump to that section, opening it if it is hidden."),
        c("Item Detail", "On a group's All card, any value that differs between the items reads Various (Notes, Mylar Bag Size, Units and the rest), not the first item's."),
        c("Item Detail", "Expiry and Original Expiry Date show the days left in brackets, e.g. 28 Jun 2027 (215 days). Original best before date is now Original Expiry Date."),
        c("Item Detail", "Each card's emoji sits before its heading, as on Edit Item."),
        f("Edit Item", "The Donation message shows under the Donation box, not under Loaned."),
        f("Edit Item", "In Assorted View, Various is in the banner's violet, and a Various Item Name is no longer marked red."),
        c("Accessibility", "Keep this size? now waits 10 seconds, and Go back is Undo."),
        c("Icons", "Oats back to the previous version. Redrawn: Pot Scrubber Brush (handle joined), Mop & Bucket (mop beside the bucket), Leaf Blower (leaves clear of the nozzle), Cross Lug Wrench (sockets face away), Hammock (tighter).")
    )),
    Update("0.1.90", "25 Nov 2026", "Remap emoji, automatic Custom Map rows, emoji round 31", listOf(
        n("Inventory", "Remap Fields can set the Emoji: one for every selected item, or \u2728 Auto-pick one for each from its name."),
        n("Inventory Importer", "Mapping a column to a field that belongs with another adds that one to the tab's Custom Map for you: Mylar Bag Size adds Storage Format \u2192 Mylar Bag, Cooking Time adds Prep Required \u2192 Cooking Required, Plastic Type adds Material \u2192 Plastic. Remove it with \u2715 and it stays removed."),
        n("Icons", "Cross Lug Wrench, Sewing Machine, Mop & Bucket, Disaster Document, Disaster Binder."),
        c("Icons", "Water BOB is now Bathtub Water Bladder (no tap on the bath)."),
        c("Icons", "Redrawn: Fishing Tackle (loose coiled line, hooks apart), Oats, Noodles (a thin block), 5 Stage RO Filter (tubes connected), Gas Flame 2, Pot Scrubber Brush, EMP, Heated Camp Shower, Camp Shower Pump, Pepper Spray, Silcock Key, Storage Bucket 2 (raised cross).")
    )),
    Update("0.1.89", "25 Nov 2026", "Assorted View, Item Links, Brand beside Use", listOf(
        n("Inventory", "\u270f\ufe0f Edit on several items opens Assorted View: a violet Assorted banner, \"Various\" where the items differ, and anything you set goes on every item. Photos and special cards stay with each item."),
        n("Edit Item", "Item Links: say what each link is (e.g. Manual), open it with \ud83d\udd17, add more with + Add and remove with \u2715."),
        c("Edit Item", "Brand / Manufacturer sits next to Use in General Information. Use now reads (1-3 words describing the item)."),
        c("Edit Item", "Label explains itself (tags or stickers on the product); Safety instructions takes several lines; the Digital Receipt attachment is now Receipt."),
        c("Fields", "Less-Lethal's Active Ingredient is now Active Agent, Adhesives & Tape's is Chemistry, and same-named fields use the same capitals (Fuel Type, Connector Type and so on)."),
        n("Icons", "Gas Flame 2, Plastic Tubing, Silcock Key, Pepper Spray, Assorted Hardware."),
        c("Icons", "Redrawn: EMP, Security Floodlight (the light follows each lamp), Pot Scrubber Brush, Leaf Blower (no air lines), Heated Camp Shower (warm water), Hammock.")
    )),
    Update("0.1.88", "25 Nov 2026", "Name Qualifiers, remembered cards, Medication tidy, Edit from a selection", listOf(
        c("Edit Item", "Append Units and Append Brand now sit under Name Qualifiers, one line with Show / Hide."),
        n("Edit Item", "Append Brand has a Comma style: \"Item Name, Brand\"."),
        n("Edit Item", "Cards you hide or show stay that way next time, until you change them."),
        c("Medication", "Prescription Dose is now Dosage, shown under Prescription required when it's ticked. Dose limit always shows under it (e.g. 360mg per Day)."),
        r("Medication", "Usage is gone; anything typed there moved to Use."),
        c("Food", "Storage Format is the one place for Mylar, vacuum sealed, frozen, canned and so on: Beans and Seasonings lose Storage Method, and Grains' Container loses Mylar Bag and Vacuum Sealed Bag. Saved values moved across."),
        r("Mylar Bag", "Filled Weight is gone."),
        r("Documents", "ID & Legal, Emergency Plans, Preparedness Lists and Manuals & Records no longer have specific types."),
        n("Inventory", "Hold-select has \u270f\ufe0f Edit (one item, or all the selected items together), and \ud83d\uded2 Add to Cart is now \ud83d\uded2 Add."),
        c("Dashboards", "Gas uses the Gas Flame icon."),
        c("Icons", "Redrawn: Oats, Reverse Osmosis Membrane, Camp Shower Pump, Portable Fire Pit, Storage Bucket 2, Pot Scrubber Brush, Portable Washing Machine, Bed Linen, Pram, Security Floodlight, Leaf Blower, Roof Insulation, Sheet Metal, Car Engine. Gamma Seal Bucket is now Storage Bucket."),
        n("Icons", "EMP."),
        r("Icons", "Security Camera 2.")
    )),
    Update("0.1.87", "25 Nov 2026", "Importer: loading bar, set-all duplicates, tabs on Preview", listOf(
        n("Inventory Importer", "A progress bar while a spreadsheet is read, tab by tab."),
        n("Inventory Importer", "\"2x300cc\" or \"2x5g\" in an oxygen absorber or desiccant column fills in both the count and the total (600 cc, 10 g). A size on its own in a count column is one pack."),
        c("Inventory Importer", "Fields are named as on Edit Item: Weight is now Gross Weight, Purchase price, Expiry date, Brand / Manufacturer and so on."),
        n("Inventory Importer", "More fields to map: Current Fill and Capacity (a refillable container), Acquisition method, Tare Weight, Date Filled, Condition notes, inspection dates, storage, hazard, usage, safety and disposal notes, Document link."),
        n("Inventory Importer", "Map to a field finds a field by other words too: \"packed\" finds Packaged Date, \"carbs\" Total Carbohydrate, \"ring pull\" Can Opener Required."),
        c("Inventory Importer", "Map to a field lists the five most-used fields first, under a yellow line, and has room above Cancel. Also in Items \u203a Remap Fields."),
        c("Inventory Importer", "Preview groups read Items 1\u201350, and a spreadsheet with several tabs keeps Setup's tab buttons (red while a tab has items to fix)."),
        c("Inventory Importer", "A flagged item shows the value it couldn't read: Could not parse quantity (\"lots\")."),
        c("Inventory Importer", "Choose a category and Choose a location have a line between options."),
        n("Inventory Importer", "Duplicates: Merge all, Skip all and Add all anyway at the top, a floating Continue, and \u2b06\ufe0f Top."),
        n("Visual Guides", "Importing a Spreadsheet: a step-by-step animation, from the importer's first screen or Settings \u203a Visual Guides.")
    )),
    Update("0.1.86", "25 Nov 2026", "Spreadsheet tabs, Append Brand, Mylar card moves up", listOf(
        c("Add Item", "Mylar Bag: the card sits straight under the card with Storage Format, and Mylar Bag Size is its first field. Bag Dimensions is gone."),
        n("Add Item", "\ud83d\udee1\ufe0f Append Brand, under Append Units: adds the Brand to the item's name, at the front or the end, with a space, a dash or brackets. Also in Display Settings."),
        c("Inventory", "A grouped item's All card shows the group's Nearest Expiry; one item still shows Expiry."),
        n("Inventory Importer", "Spreadsheet tabs: a button per tab (red: needs fixing, amber: some values won't come through, green: ready). Each tab has Don't Import Tab, its own Custom Maps and a Next Tab button."),
        n("Inventory Importer", "Each tab is its own Import History entry, so one tab's items can be shown and deleted on their own."),
        n("Inventory Importer", "Ingredients and Active Ingredients can be mapped. A cell is split into entries at commas, semicolons, new lines, bullets, numbers or dashes, and amounts like \"20%\" go to Qty and Unit."),
        n("Inventory Importer", "Fix \u203a Delete row takes a row out of Preview and the import; Restore brings deleted rows back."),
        n("Inventory Importer", "Prepare your Data: tips for tidying a spreadsheet or a handwritten list before importing."),
        c("Inventory Importer", "Removing an entry from Import History asks first."),
        f("Edit Item", "Active Ingredients are kept when a Health item gets a subcategory (an imported medicine no longer loses them).")
    )),
    Update("0.1.85", "24 Nov 2026", "Emoji: oats, noodles, rice, pepper, RO filters, lightning bolt and 21 redraws", listOf(
        n("Emoji", "Oats, Noodles, Rice, Pepper, 5 Stage Reverse Osmosis Filter System, Reverse Osmosis Membrane and Lightning Bolt."),
        c("Emoji", "Sugar is two big sugar cubes. Milk Carton's label is a big milk drop."),
        c("Emoji", "Car Jumper Leads: one clamp each, the leads coiled. Electric Air Compressor: a gauge with notches and a red arrow. Camping Air Pump: the gusts closer together."),
        c("Emoji", "Hammock: the near end opened out. Enclosed Hammock: a jungle hammock with its net on a ridgeline."),
        c("Emoji", "Tent Patching Kit, Portable Fire Pit (fire in the pit), 3-Leg Cooking Tripod (no logs, smaller pot), Portable Car Fridge, Camp Shower Pump, Heated Camp Shower, Solar Camping Light and Animal Wound Spray redrawn."),
        c("Emoji", "Gamma Seal Bucket is back as it was; Gamma Seal Bucket 2 has a sunk spin lid. Can Opener has a butterfly key. Water BOB sits higher out of a lower bath. Water Filtration's filter is midway. Conforming Bandage has a spiral end."),
        c("Emoji", "Barley finds the wheat emoji. Auto-pick finds Oats for \"Oats - Rolled\".")
    )),
    Update("0.1.84", "24 Nov 2026", "Importer: nutrition, faster emoji, Preview remembered", listOf(
        c("Inventory", "Move items: each place and its path are in their location colours."),
        n("Inventory Importer", "Every Nutrition value can be mapped, Per 100g and Per Serving (e.g. Kilojoules (kJ) - Per 100g), plus Servings and Serving Size. Each item keeps one basis."),
        c("Inventory Importer", "Going back to Setup and on to Preview again keeps Preview's fixes, skips, Set for all rows and emoji."),
        c("Inventory Importer", "Auto-pick emoji looks each different name up once and uses it for every row of that name, and its bar moves more smoothly."),
        c("Inventory Importer", "Auto-pick emoji prefers the thing over words describing it: colours, \"rolled\", \"French\", \"fresh\" and brackets count least and never pick on their own. The word before a dash no longer counts double."),
        c("Inventory Importer", "Fix shows on every Preview row and is square."),
        c("Inventory Importer", "Set for all rows and Import History are filled buttons. Map to a field has lines between fields, and searching it no longer matches the value type (\"ring\" found every String)."),
        c("Emoji", "Cornflour finds the Flour Sack.")
    )),
    Update("0.1.83", "24 Nov 2026", "Prep Required, and a smarter can card", listOf(
        n("Edit Item", "Prep Required on every food card: Ready-to-Eat, Rehydrate / Mix, Cooking Required or Ingredient / Condiment. Cooking Required shows Cooking Time."),
        r("Edit Item", "The Cooking Required tick box (now a Prep Required choice; ticked items were moved across) and Oxygen absorber included on Grains & Starches."),
        c("Edit Item", "Mylar Bag: Oxygen Absorbers in Bag and Desiccants in Bag (were # Oxygen Absorbers and # Desiccants). The card has the Mylar Bag emoji."),
        c("Edit Item", "Editing a group: a drop-down whose value differs between the items reads Varies. Picking one sets it on them all."),
        n("Edit Item", "Can Condition & Contents: Can Opener Required, first on the card. Ticking it links your can opener under Dependencies & Links, locked while ticked, or says if there isn't one."),
        n("Edit Item", "Can Condition & Contents: Low acid, High acid and Auto, which picks one from the item's name."),
        c("Edit Item", "Can Condition & Contents: Dented, Rusted and Bulging fill the width. Severities are green, orange or red."),
        n("Inventory Importer", "Ready-to-Eat, Rehydrate / Mix, Cooking Required and Ingredient / Condiment can be mapped as Yes/No columns. Mapping more than one shows a yellow caution: the first Yes in each row wins.")
    )),
    Update("0.1.82", "24 Nov 2026", "Toasts fade properly, and importer tidy-ups", listOf(
        f("Toasts", "Toasts stay for 5 seconds and fade out over 2, even with the phone's animations turned off. Undo still works until they're gone."),
        c("Item Detail", "Delete is greyed out until a reason is picked."),
        c("Inventory", "Remap Fields is wider, with more room for the drop-downs."),
        c("Inventory Importer", "The value type under each Setup column runs closer to the arrow before it's cut short."),
        n("Inventory Importer", "Fix on Preview has a Cancel button."),
        c("Inventory Importer", "What's stopping Continue on Preview shows under the button at the bottom."),
        c("Inventory Importer", "Searching Custom Map fields for Emoji or Icon says icons are set on the next screen."),
        c("Emoji", "Redrawn: Electric Air Compressor, Keyring, Car Keys, Steering Wheel, Car Jumper Leads and Duct Tape.")
    )),
    Update("0.1.81", "24 Nov 2026", "Emoji round 25 and better auto-pick", listOf(
        n("Emoji", "New: Gas Flame, Bi-Carb Soda and Enclosed Hammock."),
        f("Emoji", "Auto-pick reads the part before \" - \" as the item and the rest as a description, so \"Beans - Black\" gets beans, \"Lentils - French\" gets lentils and \"Coffee - Freeze Dried\" gets coffee."),
        f("Emoji", "Auto-pick counts colours least, and a word said twice (\"Tea - Everyday Black Tea\") counts twice. FD reads as freeze-dried."),
        c("Emoji", "Redrawn: Water Filter Bottle, Ready Meal Fruit Bucket, both Gamma Seal Buckets, 6 Section Low and High, Oral Paste Syringe, Animal Wound Spray, Pet Medication and Seed Packet."),
        c("Emoji", "Redrawn: Flour Grinder, Garden Tap, Beehive, Recurve Bow Limbs, Bullet Mould, Raspberry Pi and Motherboard."),
        c("Emoji", "Redrawn: Solar Camping Light, Portable Camping Cupboard, Portable Car Fridge, Heated Camp Shower, Camp Shower Pump, Cooler, 3-Leg Cooking Tripod, Portable Fire Pit, Tent Patching Kit, Hammock and Camping Air Pump."),
        c("Locations Layout", "Nested uses the Nested View emoji (was Nested (Large))."),
        c("Locations", "The Layout and Modify layout buttons are solid, so the list doesn't show through them.")
    )),
    Update("0.1.80", "24 Nov 2026", "Importer: clearer Setup and a fuller Preview", listOf(
        n("Inventory Importer", "Preview shows every row, in groups of 50 you can open and close. The first group starts open."),
        n("Inventory Importer", "Preview rows show the weight, expiry date and notes beside the item name."),
        n("Inventory Importer", "Auto-pick emoji shows a progress bar while it works through the rows."),
        n("Inventory Importer", "Set for all rows has Type, and Specific Type where there is one, once a Subcategory is picked."),
        n("Inventory Importer", "A Location field (under More fields, and in Custom Map) takes a place at any level, picked from all your locations."),
        c("Inventory Importer", "Places show each level in its own colour, in Custom Map and in Set for all rows (Home \u203a House \u203a Laundry)."),
        c("Inventory Importer", "Set for all rows opens on the category and location set by a Custom Map on Setup, and changes only what you change there."),
        c("Inventory Importer", "Setup's field boxes show the kind of value (Text, Integer, Date \u2026), and the column menu has a line between options."),
        c("Inventory Importer", "What's stopping Continue now shows under the Continue button, or beside the floating one, which stays visible but greyed out."),
        c("Inventory Importer", "Preview's floating Continue stays visible, greyed out, until a row is ready."),
        f("Inventory Importer", "The floating Continue goes away as soon as it reaches the Continue button at the bottom of the page."),
        f("Inventory Importer", "The kind of value under each column runs up to the arrow before it's cut short."),
        f("Inventory Importer", "Picking which values count as Yes clears the \"aren't Yes/No\" warning."),
        c("Inventory Importer", "Searching fields for Icon finds Emoji, and in Custom Map says it's set on the next screen.")
    )),
    Update("0.1.79", "24 Nov 2026", "Importer checks, Import History and Remap Fields", listOf(
        n("Inventory Importer", "Setup warns in red when a column's values won't all come through in the field it's going to (text in a number field, decimals in a whole-number field, numbers other than 0 and 1 in a Yes/No field). You can still continue."),
        n("Inventory Importer", "Setup warns when two columns go to the same one-value field, such as Item Name. Notes still takes several."),
        f("Inventory Importer", "Excel dates such as 55681 are read as dates (11 Jun 2052), from the cell's date format or from a date field."),
        n("Inventory Importer", "Custom Map can set Category, Subcategory, Type or Specific Type, and a Site, Building, Level, Room, Area, Container or Section. The levels above it are filled in."),
        c("Inventory Importer", "An unfinished Custom Map is outlined in red, and Continue waits until it's filled in or removed."),
        c("Inventory Importer", "Searching Custom Map fields for emoji says they're set on the next screen. The example now reads \"the same Brand or Location\"."),
        c("Inventory Importer", "Essential, Room, Subcategory, Barcode / SKU, Condition and Emoji are under More fields instead of the first column menu."),
        f("Inventory Importer", "Preview, and every other step, opens at the top."),
        n("Inventory Importer", "Import History lists each import with its date, file and counts. Show items opens that import's items in Inventory, including deleted ones."),
        n("Inventory", "Select items, then \u22ef \u203a Remap Fields to give them all the same value for several fields at once. Deleted items are left alone."),
        n("Account & Licence", "An Ads row to change where ads show on Pro at any time."),
        c("Daily Drill", "\"Which of these items expires first?\" shows the expiry date beside the right answer, and beside yours if it was wrong."),
        f("Edit Item", "Days owned no longer says (auto), so the label fits on one line."),
        n("Admin Dashboard", "Testing features: shows the Daily Drill's \ud83d\udd04 new question and \ud83e\uddea few items buttons.")
    )),
    Update("0.1.78", "24 Nov 2026", "Emoji round 24", listOf(
        n("Emoji", "User Silhouette, Water Filtration (a dirty drop, a porous disc and a clean drop) and Camp Shower Pump (a 12 V pump with its hose and shower head)."),
        c("Emoji", "Water Tank on Wheels is tall and narrow like the Weisshorn tank, seen from the corner with its pull handle. Water BOB shows the bath from above and to the side."),
        c("Emoji", "Powered Camp Shower is now Heated Camp Shower: a large water heater with cold water in (blue) and hot water out (red)."),
        c("Emoji", "Dry Bag's water symbol sits inside its label, Tripod's handle comes out of its head, and Monopod has a wrist strap.")
    )),
    Update("0.1.77", "24 Nov 2026", "Item Detail, Edit Item and Welcome to Pro", listOf(
        c("Item Detail", "Editing a group's All card goes straight to the group edit, except on \ud83c\udf31, which asks first and offers only All."),
        f("Item Detail", "A long name in the group banner uses all the room before the By Unit / By Pack button."),
        f("Item Detail", "Colours, size and shape, fragile, tare weight, condition notes, inspections, care notes, links and attachments now show when they're filled."),
        c("Edit Item", "Area, Total Area and Volume only show once one of them has a value."),
        c("Edit Item", "The Speckled colour's spots are scattered at random and vary in size."),
        n("Edit Item", "A Food card with Storage Format when only the Food category is chosen, so the Mylar Bag card can be reached."),
        c("Edit Item", "# Oxygen Absorbers, Oxygen Absorber CC's, # Desiccants and Desiccant Grams are in the Mylar Bag card."),
        c("Edit Item", "Opens faster: the top of the form shows first and the rest follows straight after; large inventories are no longer read in full."),
        n("Pro", "Welcome to Pro after activating a licence: what's unlocked, and whether to turn all ads off or keep them on some screens.")
    )),
    Update("0.1.76", "24 Nov 2026", "Importer improvements", listOf(
        n("Importer", "Custom Map on Setup: give every imported row a value your spreadsheet doesn't have, e.g. the same Brand for all of them. Add or delete as many as you need."),
        n("Importer", "A floating Continue on Setup while the Continue button at the bottom is out of view."),
        c("Importer", "Setup: the field list is tighter, with the kind of value (String, Integer\u2026) in green after each name, and column names have more room."),
        c("Importer", "Preview: Set for all rows opens with your last choices, reads your locations again (so one you just added shows), and says Location instead of Room."),
        n("Importer", "Preview: set one emoji for every item, or Auto-pick one for each from its name. Each row shows its emoji."),
        n("Importer", "Importing shows a progress bar and the item going in."),
        f("Importer", "Preview's floating Continue sits just above the menu bar."),
        f("Water", "The net-flow range labels follow Metric / Imperial."),
        c("Accessibility", "The \"Keep this size?\" button reads Go back.")
    )),
    Update("0.1.75", "24 Nov 2026", "Units, safer upgrades and fixes", listOf(
        f("App", "Metric / Imperial now works: weights and volumes show in kg and L, or lb and gal, everywhere. Your figures are kept as you entered them, so switching back shows them again."),
        n("App", "If an update can't upgrade your database, it is put back as it was and you're told your data is safe, with the upgrade log to send to Gallavo."),
        n("App / About", "Database upgrade log: every upgrade step with its time and result."),
        n("Accessibility", "After changing Text & Element Scale you're asked \"Keep this size?\"; it goes back by itself after 15 seconds. Reset to 100% and Set to Defaults are added."),
        c("Accessibility", "Blue Intelligence Theme only turns the greens blue; gold and Pro badges stay gold. The bar at the bottom of Item Detail is blue too."),
        c("Items", "Toasts show for 5 seconds, then fade over 2 seconds; you can still tap them while they fade. They sit above the selection bar."),
        c("Items", "Deleting shows how many items (and groups, when grouped) were deleted."),
        f("Items", "Ungrouped: an item added with a quantity of 2 no longer acts as one. Selecting or editing one row changes only that one."),
        f("Add Item", "Units of 0 is no longer an error; it is saved as blank."),
        r("Add Item", "The \"Google + Gallavo\" note beside the item's emoji.")
    )),
    Update("0.1.74", "24 Nov 2026", "Fixes from the end-to-end test pass", listOf(
        f("Items", "Undo after deleting from search: the toast now sits above the keyboard, and search no longer reopens the keyboard when you come back from an item."),
        f("Items", "With some categories off, the count no longer counts \u2605 Essential as a category."),
        f("Add Item", "Food allergens: Cashew and Pistachio now show when your country is Japan."),
        f("Add Item", "Large text: category names and the OCR Scan / AI Fill labels shrink to fit instead of being cut off."),
        f("Add Item", "A Transport site's Vehicle box says \"Select a vehicle\"."),
        c("Scanner", "Free product lookups now run Sunday to Saturday, and setting the clock back no longer resets the count."),
        n("Scanner", "Without camera permission you can still add the item by hand."),
        n("Activity Log", "Export: the whole log as a CSV file to share or save. Date headers stay at the top while you scroll."),
        n("Importer", "A safety backup is made before every import."),
        n("App", "The database is checked each time the app starts. If it's damaged you're told, nothing is deleted, and Backups can restore it."),
        n("App", "Before the first start after an update, a copy of the database is kept in case the upgrade goes wrong.")
    )),
    Update("0.1.73", "23 Nov 2026", "Importer field types and units, Mylar absorbers", listOf(
        n("Importer", "Every field can be mapped, including category fields like Storage Format, each shown with its kind of value (String, Integer, Float, Date, Boolean)."),
        n("Importer", "Weight columns get a unit box (kg, g, lb, oz) and date columns a day/month order box. Category fields with units get theirs too."),
        n("Importer", "Each column shows what its values look like (Integer, Date \u2026) before its example."),
        n("Importer", "Preview: Set for all rows gives every row the same category, subcategory, room or quantity."),
        n("Importer", "Preview: a floating Continue button while the one at the bottom is off screen."),
        c("Importer", "The column names take less room, leaving space for the field and its unit."),
        n("Add Item", "Mylar Bag: # Oxygen Absorbers, Oxygen Absorber CC's, # Desiccants and Desiccant Grams under Mylar Bag Size. All four can be imported."),
        c("Emoji", "No shadows on emoji added or redrawn in the last few rounds (shelters keep theirs). Plastic bottle without the white circle. Emergency Water with its text beside the drop."),
        c("Emoji", "Search tags for sizes: e.g. Tall Can finds soup and hot dogs, Large Backpack finds bug out.")
    )),
    Update("0.1.72", "23 Nov 2026", "Mylar Bag Size, emoji round 22", listOf(
        n("Add Item", "Mylar Bag Size: pick Tiny (1/2 Pint) up to Bucket Liner (5-Gallon) under Storage Format when it is Mylar Bag. The Mylar card's free-text size is now Bag Dimensions."),
        n("Importer", "Map a column to Mylar Bag Size (a Bag Size column maps itself). Those items get Storage Format Mylar Bag too."),
        c("Locations", "Areas use the 3D Area emoji, including Areas you already have."),
        n("Emoji", "Emergency Water, Tripod and Monopod."),
        c("Emoji", "Redrawn: keyring, canvas bags (OD green, soft tops), spirit burner, hotplate stand, camp shower bag, powered camp shower, camp chair, carabiner, binoculars, mini camping stove and Water BOB from above."),
        f("Emoji", "Fixes to the jump starter and jumper lead clamps, air compressor, dry bag, air pump, tent, swag, hiker fly, fire pit, cooking tripod, double-burner stove, folding table, fishing tackle, compass, camping fan, crank radio, bullet mould, recurve limbs, garden tap, fish food and Level."),
        c("Emoji", "Elastic Strap is now Bungee Strap; Mini Ranger Hat is now Ranger Hat.")
    )),
    Update("0.1.71", "23 Nov 2026", "Emoji round 21", listOf(
        c("Emoji", "Redrawn after the real products: Emergency Rations (a Mayday-style vacuum-sealed block), Water Tank on Wheels (Weisshorn-style), Female Urination Device (Shewee-style) and Portable Washing Machine (EzyWash-style)."),
        c("Emoji", "Water Storage Bladder is now Water BOB, drawn as the bathtub bladder with its pump. Portable Stove is now Portable Gas Stove."),
        n("Emoji", "Collapsible Camp Wagon, and a new Water Storage Bladder: the flexible pouch for a pack."),
        f("Emoji", "Fixes to the water bottle, hydration gel, splint, respirator visor, car inverter (sine wave and bolt), Anderson cable, dish brush, kitchen beaters, commercial filter, fire extinguisher and jigsaw blades. Roof insulation is back to its earlier look."),
        c("Emoji", "The newest emoji have more search words, such as lunchbox cooker for the gas stove."),
        f("Inventory", "With no items, Set up locations first only shows when you have no locations yet."),
        f("Importer", "The values under Counts as Yes are readable, and the header-row picker lists the first five rows.")
    )),
    Update("0.1.70", "23 Nov 2026", "Importer setup", listOf(
        n("Importer", "Choose which row holds your column names. Gallavo guesses it, so a title row above the headers is passed over."),
        f("Importer", "Mapping one column no longer changes others whose names are blank. Columns are shown by letter (Column B) with their name."),
        n("Importer", "Map several columns to Notes to combine them, one per line, each labelled with its column name."),
        n("Importer", "Ticks typed in Wingdings or Wingdings 2 (such as \u00fe) read as \u2611. For a Yes/No field, tap the values that count as Yes."),
        n("Importer", "Cells merged down several rows fill every one of those rows."),
        c("Importer", "Don't import is first in the field list. More fields\u2026 searches every field, including 19 new ones such as Purchase Date, Opened and Serial Number."),
        c("Importer", "Leaving the importer keeps your place while the app is open. Start over clears it."),
        n("Admin", "App Size: a donut chart of what the app is made of.")
    )),
    Update("0.1.69", "23 Nov 2026", "29 more emoji", listOf(
        n("Emoji", "New emoji: 3D Area, Fishing Tackle, Water Filter Bottle, Folding Camping Table, Folding Camping Stool, Mosquito Coils, Screwdriver Set, Energy Bar, Hydration Gel, Emergency Rations, Mini Ranger Hat, Pot Scrubber Brush, Piezo Igniter, Plastic Water Bottle, Recurve Bow Limbs, Dry Bag, Canvas Bag (Small, Medium and Large), Fish Food, Mini Camping Stove, Double-Burner Gas Stove, Spirit Burner, Tent Pegs, Instant Gazebo, Female Urination Device, Camping Fan, Tie-Down Strap and Jigsaw Blades."),
        c("Emoji", "Area is now 2D Area."),
        c("Emoji", "Redrawn: Swag, Portable Washing Machine (a hand-cranked barrel), Anderson Cable (one plug), and the clamps on the jumper leads and jump starter. Fixed: the air from the air pump, the electrical hazard bolt, the cat basket's flat bottom, the canning tools' spacing, the garden chair back, the garden tap (no wall, plain metal), the tissue and the commercial water filter's handle.")
    )),
    Update("0.1.68", "23 Nov 2026", "27 new emoji", listOf(
        n("Emoji", "New emoji: Portable Car Fridge, Swag, Canvas Tent, Hiker Fly, Plastic Canoe, Portable Fire Pit, 3-Leg Cooking Tripod, Hotplate Stand, Portable Cooker, Camp Shower Bag, Powered Camp Shower, Camp Chair, Portable Camping Cupboard, Camping Air Pump, Water Tank on Wheels, Water Storage Bladder, Hydration Bladder, Portable Car Inverter, Anderson Cable, MC4 Cable, Battery Box, Portable Car Jump Starter, Car Jumper Leads, Portable Washing Machine, Portable Clothesline, Wind-up Clothesline and Arrow (a single arrow)."),
        c("Emoji", "The carabiner has the classic shape and the trekking poles stand apart. Arrows 2 is now 7 Arrows."),
        r("Emoji", "Smoke Grenade."),
        c("Emoji search", "\"Gallavo\" is no longer a search word or tag.")
    )),
    Update("0.1.67", "23 Nov 2026", "Security and speed review", listOf(
        c("Security", "Everything Gallavo reads from the internet is HTTPS only and size-limited. Product details from the barcode databases are trimmed and cleaned."),
        c("Security", "Recall notices only open https web links. Exported CSV files can't carry spreadsheet formulas. Imports, licence files and Excel workbooks have size limits."),
        c("Security", "Only Gallavo's own notifications can open an item or list from outside the app. Decrypted copies left for sharing are cleared when the app starts."),
        c("Speed", "Large inventories: the Inventory, Search, Needs Attention, Home, Dash, Locations and Shopping screens work out their lists in the background, and Needs Attention only draws the rows on screen.")
    )),
    Update("0.1.66", "23 Nov 2026", "Visual Guides, photo-only OCR and 29 new emoji", listOf(
        n("Visual Guides", "35 short animations of the trickier ideas, such as grouping, locations, stock levels, expiry and backups. Open them from Settings \u203a Help & Knowledge \u203a Visual Guides, from the Knowledge Centre, or from a \ud83c\udf9e\ufe0f link beside a field (\ud83c\udf31 and \ud83c\udf92 levels only)."),
        c("OCR", "Live reading is gone. Take a photo and Gallavo reads the label from that."),
        c("Emoji search", "Searching for words such as \"oven\" no longer lists every Gallavo emoji."),
        n("Emoji", "New emoji: Area, Oven, Portable Stove, Microwave, Kettle, Kitchen Beaters, Coffee Maker, Electric Air Compressor, Tent, Compass, Map, Binoculars, Hatchet, Folding Saw, Fishing Rod, Cooler, Carabiner, Trekking Poles, Hand Warmers, Glow Stick, Candle and Fire Extinguisher."),
        c("Emoji", "Renamed: Area (Room), Level Arrows and Level. New Levels in Locations now use the Level emoji."),
        c("Emoji", "Redrawn: toilet cleaner, pram, splint, keyring, crank radio handle, bullet mould, USB-C cable, roof insulation, stationary saw legs and braces. Tidied: tea bag, essential oil, full-face respirator, black jerry can spout, pot lid handle, vehicle fuse and elastic strap.")
    )),
    Update("0.1.65", "23 Nov 2026", "Location icons and 52 emoji changes", listOf(
        c("Locations", "New Areas, Containers and Sections start with Gallavo's own emoji: Area, Storage Tub (Purple Lid) and 4 Section High."),
        n("Emoji", "New emoji: Keyring, Bonfire, Portable Toilet, Tick, Bedside Lamp and Nested (Large)."),
        c("Emoji", "Horse Halter is gone. Renamed: Elastic Strap, 6 Section Low, 6 Section High, 4 Section Low and 4 Section High."),
        c("Emoji", "Redrawn: steering wheel, snow chains, hammock, rain poncho, paracord, car light bar, Raspberry Pi, SSD, USB-C cable, silencer, garden gazebo, seed packet, house in a forest, levels, headlamp and area light glow, and the Recipes book fork."),
        c("Emoji", "Tidied: zip ties, paint can, water valve, vehicle fuse, roof insulation, metal beam, car engine wires, tyre kit, duffle bag, mattress, stretcher bed, tarp, roof tent ladder, lantern, portable light grip, USB drive, microSD, crank radio, antenna, No Internet, bullet mould, crossbow bolts, trough, garden tap, cat basket, litter tray, poop bags, wound spray, book covers, tea bag and house on a mountain.")
    )),
    Update("0.1.64", "23 Nov 2026", "Update checker and 11 new Gallavo emoji", listOf(
        n("Updates", "App / About has a new Updates section on the website build. Gallavo checks app.example once a day for a new version and sends a notification when there is one. It never checks while Offline Mode is on, and Check now runs it straight away."),
        n("Emoji", "New emoji: Nuclear Explosion, Asthma Inhaler, Packaging, Fuel Jerry Can (Black), LPG Gas 2, Log Shelter, Garden Gazebo, Garden Chair, Portable Air Conditioner, Pram 2 and Security Camera 2."),
        c("Emoji", "Steak and Eye Protection Sign are gone. Feminine Pads is now Feminine Pad."),
        c("Emoji", "Redrawn: vege bucket (potato and broccoli), freeze-dried pouch, sugar cubes, yeast, lentils, mince, pasta meal, compression, conforming and snake bite bandages, splint, alcohol pads, AED, essential oil (lavender), tissues, duck-style toilet cleaner, blanket, reusable nappy, black twin floodlight, sander, leaf blower, table saw legs, bench vice handle, soldering iron and screw."),
        c("Emoji", "Tidied: no lids on the baby formula, milk and jam, wheat spaced out on the flour, olive turned on the oil, filter handle down the side, H2O2, smaller radiation symbol, respirator reflection, filters closer together, toothpaste, deodorant ball, butane flame, LFP centred and the grinder spindle.")
    )),
    Update("0.1.63", "23 Nov 2026", "Gallavo emoji grouped by category", listOf(
        c("Emoji", "In the emoji window, Gallavo's own emoji are now listed under headings: the 14 item categories (Food, Water, Health and so on), then Places & Storage and Labels & Letters. Searching still shows the best matches first.")
    )),
    Update("0.1.62", "23 Nov 2026", "4 more Gallavo emoji and 30 redrawn", listOf(
        n("Emoji", "New emoji, each seen from higher up: Gamma Seal Bucket 2, Section 2 and Section (4) 2. Also Arrows 2, a row of arrows standing tips-up."),
        c("Emoji", "Cat Bed is now Cat Basket. Small Pet Hammock and Pet Ear Drops are gone. The short, medium and tall cans now sit together."),
        c("Emoji", "Redrawn: duffle bag, air raid siren, twin security floodlight, tyre puncture kit, cat basket, poop bag, drill bits, orbital sander, bench vice, chisels, metal pipe, PVC tee, garden tap, oil can and car jack."),
        c("Emoji", "Tidied: straight roof tent ladder, spray nozzle and bug legs on the fly spray, centred can logos and paws, dog bowl moved left, pill bottle under its lid, bigger paw on the pet first aid, table saw legs and blade, curved paint can label, the hose's other end, thinner chainsaw bar and air filter, oil filter drop and base, and new car cover creases.")
    )),
    Update("0.1.61", "23 Nov 2026", "2 more Gallavo emoji and 50 redrawn", listOf(
        n("Emoji", "New emoji: Log Splitter 2 (just the log and the wedge, close up) and Barbed Wire 2 (the wire coiled into loops)."),
        c("Emoji", "Renamed: Water Hand Pump, Butterfly Wound Closure, Baby Food Jar, and the blue-lid tubs are now Storage Tub (S), (M) and (L), listed smallest first. Lard and Pemmican are gone."),
        c("Emoji", "Redrawn: water hand pump, silencer (sleek black pistol), ethernet plug, pulse oximeter, tissue box, roll-on deodorant, duck-neck toilet cleaner, tea bag, milk carton, brewing kit, steak, mince, pasta meal, paracord hank, hammock, tripwire and the snake bite bandage."),
        c("Emoji", "Tidied: filter handle on the right, centred 9V, a cone of light on the LED bar, two spotlights on the bullbar, wider-set nocks, bandage pads and tails, eye drop by the eye, heart and radiation symbol centred, mushroom stem, respirator filters attached, sign symbols raised, meat in the vacuum bag, one baby jar, one wheat stalk, lentils inside the jar, peanut, jam lid, keg coupler, multi-tool saw, scissors and awl, pointed needle, tarp grommets, longer mattress and stretcher, space blanket edge, machete tip, whip handle and a bigger dummy target.")
    )),
    Update("0.1.60", "23 Nov 2026", "10 emoji redrawn", listOf(
        c("Emoji", "River seen from close by, winding away; mixed tree shapes around the lake and the house in the forest; Assorted Household Items is now an odds-and-ends box (tape, Blu Tack, brackets, hex key)."),
        c("Emoji", "Roof insulation unrolls to the bottom left; the seatbelt is one straight strap; the battery's minus sign is black; the canning funnel sits on the jar; the bullet mould has pour holes; the silencer is drawn from one consistent angle.")
    )),
    Update("0.1.59", "22 Nov 2026", "2 more Gallavo emoji and 43 redrawn", listOf(
        n("Emoji", "New emoji: Site 2 (the fenced field without a pin), Wood Logs 2 (a log pile showing the logs' length). The Saline Vial is now a Saline Steritube."),
        c("Emoji", "Redrawn or tidied: Site, log splitter, round hay bale, animal trough, irrigation, well, roof insulation, sheet metal, metal wire, seatbelt, canning tools, flour grinder, BBQ, pressure cooker, bullet mould, magazine, silencer, filter cartridges, commercial water filter, battery charger, 9V battery, USB, USB-C and ethernet cables, power board, AC cabling, camping lantern, solar camping light, car light bar, bow drill, gas canisters, recurve bow riser, wood logs, haemostatic granules, compression and conforming bandages, wound closure strip, antiseptic liquid, scalpel and insulin vial."),
        c("Locations Layout", "The Nested view tab uses the Nested (Split) emoji.")
    )),
    Update("0.1.58", "22 Nov 2026", "3 more Gallavo emoji and 33 redrawn", listOf(
        n("Emoji", "New emoji: Site (a fenced field with a pin), Commercial Water Filter and UV Sterilizer Pen."),
        c("Emoji", "Redrawn: grass, log splitter (from above), round hay bale, animal trough, tomato trellis, irrigation, well, pond, Nested (Split), roof insulation, sheet metal, metal wire, car engine, vehicle battery, pallet, vacuum cleaner, canning tools, pressure cooker, toaster, bullet mould, silencer, filter cartridges, water tank, electric water pump, angled IBC tote and biofuel can."),
        c("Emoji", "Rifles and shotguns now point to the top-left corner at 45 degrees.")
    )),
    Update("0.1.57", "22 Nov 2026", "37 more Gallavo emoji, Noto-style angled views", listOf(
        n("Emoji", "37 new emoji: spinning wheel, leather hide and tanning rack, spear, throwing star, slingshot and ball bearings, flare gun, gun receiver, bullet mould, gunpowder and white powder, whip, smoke grenade, tripwire, barbed wire, body armour, earmuffs, training dummy, punching bag, shield, glass-break tool, wattmeter, 4-slot battery charger, log splitter, grass, scales of justice, camping mattress, stretcher bed, hammock, tent patching kit, car roof tent, tyre puncture kit, steering wheel, fermenting, brewing and bottling gear."),
        c("Emoji", "The angled emoji (tubs, bars, Area, boxes and more) go back to straight parallel lines, now seen slightly from the front-right like Google's emoji.")
    )),
    Update("0.1.56", "22 Nov 2026", "11 more Gallavo emoji, US outlets, angled views", listOf(
        n("Emoji", "11 new emoji: Rifle Cartridge, Survival Knife, Chlorine Generator, camping lights (LED bar, area light, solar light, inflatable solar light), Fairy Lights, Car Light Bar, a three-panel Folding Solar Panel and an Iso-Butane Canister."),
        c("Emoji", "Power Board and Wall Outlet use American outlets; USB and USB-C cables redrawn; Button Cell, Headlamp, Camping Lantern and Lighter tidied; AC Cabling back to the grey lead."),
        c("Emoji", "Boxes, tubs, bars, the Area and other angled emoji now have perspective instead of a flat isometric look."),
        r("Emoji", "Cable Insulation.")
    )),
    Update("0.1.55", "22 Nov 2026", "42 more Gallavo emoji and 48 redrawn", listOf(
        n("Emoji", "42 new emoji: pet beds, kennel, chicken tractor, pig sty, stables, collars, leads and grooming gear, pet medicines and supplements, linen, towel and pillow, barcode, QR code and QR label, plus a second nested layout, angled table and IBC tote, and a green shotgun shell."),
        c("Emoji", "48 emoji redrawn, including the farm scenes, building and vehicle parts, kitchen appliances, water filters and batteries. Rifles and shotguns now point to the top left."),
        c("Daily drill", "No \"How many days of food or water\" question when a dashboard you track already shows it.")
    )),
    Update("0.1.54", "22 Nov 2026", "94 more Gallavo emoji", listOf(
        n("Emoji", "94 new emoji: farm and places (hay bales, beehive, well, lake, buried cache\u2026), workshop tools, plumbing, vehicle parts, cables and electrical, computers and networking, appliances, danger signs, baby items and pet food cans."),
        c("Emoji", "Show Names sits on the first list shown (Gallavo's, unless it has no matches)."),
        c("Emoji", "Long names under emoji get smaller instead of being cut off mid-word."),
        c("Emoji", "Auto-pick no longer shows the picked emoji's name."),
        r("Emoji", "More of Google's family emoji.")
    )),
    Update("0.1.53", "22 Nov 2026", "Auto-pick emoji and 77 more Gallavo emoji", listOf(
        n("Emoji", "Auto-pick: picks the emoji that best matches the item's name (Edit Item and the Locations layout)."),
        n("Emoji", "Show Names in the emoji window puts each emoji's name under it."),
        c("Emoji", "Search all emoji opens with the cursor in the search box and the keyboard up."),
        n("Emoji", "51 new emoji: building materials, vehicle parts, batteries and chargers, food and kitchen, medical monitors and more, plus Letters A to Z."),
        c("Emoji", "Gallavo's emoji have more search words, and the number keycaps 0 to 9 are found by \"number\"."),
        c("Emoji", "Symbols such as \u260e\ufe0f, \u2708\ufe0f and \u2764\ufe0f are shown and inserted in colour."),
        r("Emoji", "Some of Google's emoji, and Gallavo's Toothbrush (Google's \ud83e\udea5 is still there).")
    )),
    Update("0.1.52", "22 Nov 2026", "84 more Gallavo emoji", listOf(
        n("Emoji", "84 new emoji: first aid and medical (chest seal, haemostatic granules, bandages, syringe, sutures, otoscope\u2026), storage tubs and buckets, ready meal buckets, baby food, furniture, archery, electronics, a book for each book topic and more."),
        n("Emoji", "Home Alarm: a siren light on a box. The keypad emoji is now called Alarm Panel."),
        c("Emoji", "Section and Section (4): the dividers are solid, with nothing showing through."),
        c("Locations", "Sections use the Section (4) emoji."),
        r("Emoji", "Camo Net.")
    )),
    Update("0.1.51", "21 Nov 2026", "Live OCR, What's New and the Knowledge Centre", listOf(
        n("OCR Scan", "Live reading: hold the label in the frame and the camera reads it as you go. Turn a can slowly and each side adds what it shows."),
        c("OCR Scan", "Every read is compared with the others, so a figure misread once is outvoted by the reads that got it right."),
        c("OCR Scan", "The camera focuses on the frame before taking a photo. A photo counts for more than a live read."),
        n("OCR Scan", "Brand: read from \u00ae or \u2122, from brands already in your inventory, or from a list of common food brands. The brand is taken off the front of the name."),
        n("OCR Scan", "Pick the name and brand from everything read so far, when the guess is wrong."),
        f("OCR Scan", "More misread numbers are corrected (2.lg \u2192 2.1g, 1S.2 \u2192 15.2)."),
        n("Settings", "What's New: this page, version by version."),
        n("Settings", "Knowledge Centre: 114 articles on every part of the app, including features still to come.")
    )),
    Update("0.1.50", "21 Nov 2026", "Emoji review 3 and emoji settings", listOf(
        c("Emoji", "30 Gallavo emoji redrawn, among them Household Members, the gas mask, the respirator, the rat cage and the army boot."),
        n("Emoji", "Section (4) and Can Opener."),
        r("Emoji", "Floodlight."),
        c("Accessibility", "Emoji Style shows how many emoji each style has."),
        m("Accessibility", "Compare moved to the Emoji heading."),
        c("Accessibility", "Text & Element Scale now runs from 50 % to 200 %."),
        c("Compare emoji styles", "The Gallavo column shows Gallavo's own drawing where it has one, and the page colour reaches behind the navigation buttons.")
    )),
    Update("0.1.49", "21 Nov 2026", "81 more Gallavo emoji", listOf(
        n("Emoji", "81 new emoji: rifles, revolver, shotguns, medicine boxes, filters, radios, tools and more."),
        c("Emoji", "Emoji search uses Unicode's own keyword list, so everyday words find the right emoji."),
        c("Emoji", "Room is now called Area.")
    )),
    Update("0.1.48", "21 Nov 2026", "Emoji review", listOf(
        c("Emoji", "Gallavo emoji fill their space and many were redrawn."),
        n("Emoji", "Search words for every emoji, as on a phone keyboard."),
        f("App icon", "The logo sits in the middle of the icon.")
    )),
    Update("0.1.47", "21 Nov 2026", "100 Gallavo emoji and one emoji search", listOf(
        n("Emoji", "100 Gallavo emoji for things the standard set lacks."),
        c("Emoji picker", "One search window for all emoji, by name."),
        n("Admin", "Tier switch to test the app as Free or Pro.")
    )),
    Update("0.1.46", "21 Nov 2026", "Item fields review", listOf(
        n("Items", "Refillable containers and a can level."),
        c("Experience Level", "Changes from the review."),
        n("Accessibility", "Compare emoji styles.")
    )),
    Update("0.1.45", "21 Nov 2026", "Item Edit and Item Detail fields", listOf(
        n("Items", "The remaining fields from the mock-up on Edit Item and Item Detail.")
    )),
    Update("0.1.44", "21 Nov 2026", "Licences and Pro features", listOf(
        n("Account & Licence", "Free, Pro Licence and Subscription, with Google Play billing."),
        n("Pro", "Pro features show a lock card on Free.")
    )),
    Update("0.1.43", "21 Nov 2026", "Modules", listOf(
        n("Modules", "Module files, checks, signing and the three module slots.")
    )),
    Update("0.1.42", "21 Nov 2026", "Emoji styles", listOf(
        n("Accessibility", "Google's emoji everywhere, or your phone's own."),
        n("Emoji", "Gallavo's own emoji, starting with a rifle and ammunition.")
    )),
    Update("0.1.41", "21 Nov 2026", "Daily Drill and User Stats", listOf(
        n("Home", "The Daily Drill: where is this item stored?"),
        n("Settings", "User Stats.")
    )),
    Update("0.1.40", "21 Nov 2026", "Dashboards grid and history", listOf(
        n("Dash", "Grid view of the dashboards."),
        n("Dash", "Preparedness History.")
    )),
    Update("0.1.39", "21 Nov 2026", "Preparedness ring", listOf(
        n("Home", "Primary Preparedness Goal: the ring and a bar per category.")
    )),
    Update("0.1.38", "21 Nov 2026", "Goals and Need-to-Buy", listOf(
        c("Goals", "Goal progress is worked out from your inventory."),
        n("Shopping", "Need-to-Buy.")
    )),
    Update("0.1.37", "21 Nov 2026", "Activity Log, layout and dashboards", listOf(
        n("Activity Log", "Everything added, changed and removed."),
        n("Locations", "The Locations Layout heat map."),
        n("Items", "Item recalls."),
        n("Dash", "Food, Water, Medical and Fuel & Heat dashboards with days of supply.")
    )),
    Update("0.1.36", "20 Nov 2026", "OCR Scan", listOf(
        n("Add Item", "OCR Scan reads the name, expiry, net weight, ingredients and nutrition from a label, on the phone.")
    )),
    Update("0.1.35", "20 Nov 2026", "Home and Needs Attention", listOf(
        n("Home", "Greeting and Needs Attention."),
        c("Backups", "Settings are included in backups.")
    )),
    Update("0.1.34", "20 Nov 2026", "Scanner and photo viewer", listOf(
        c("Scanner", "Changes from the review."),
        c("Photos", "Photo viewer changes.")
    )),
    Update("0.1.33", "20 Nov 2026", "Accessibility", listOf(
        n("Accessibility", "Display mode, themes, Text & Element Scale, touch targets, colour-blind mode.")
    )),
    Update("0.1.32", "20 Nov 2026", "Barcode double-read", listOf(
        c("Scanner", "A barcode must be read twice in half a second before it counts.")
    )),
    Update("0.1.31", "20 Nov 2026", "Crash reports and photo viewer", listOf(
        n("App / About", "Crash reports."),
        n("Photos", "Photo viewer."),
        c("Camera", "Camera controls."),
        c("Backups", "What's in a backup.")
    )),
    Update("0.1.30", "20 Nov 2026", "Scanner and Fetch & Decide", listOf(
        n("Add Item", "Fetch & Decide: choose which looked-up values and photos to keep."),
        n("Camera", "In-app camera."),
        n("Admin", "Saved Barcodes.")
    )),
    Update("0.1.29", "20 Nov 2026", "Backups", listOf(
        n("Backups", "Encrypted local backups in the .prov format, with retention.")
    )),
    Update("0.1.28", "20 Nov 2026", "Book lookups and Local Settings", listOf(
        n("Add Item", "Books looked up on Open Library."),
        n("Settings", "Local Settings with weather from Open-Meteo.")
    )),
    Update("0.1.27", "20 Nov 2026", "More barcode sources", listOf(
        n("Scanner", "Open Beauty Facts and Open Products Facts.")
    )),
    Update("0.1.26", "20 Nov 2026", "Short label codes", listOf(
        c("Labels", "QR labels carry a short code.")
    )),
    Update("0.1.25", "20 Nov 2026", "Barcode scanning", listOf(
        n("Scanner", "Barcode scanning with Open Food Facts.")
    )),
    Update("0.1.24", "20 Nov 2026", "Container labels", listOf(
        n("Locations", "QR labels for containers, which open what's inside.")
    )),
    Update("0.1.23", "20 Nov 2026", "Consumption rates", listOf(
        n("Household", "Teen and senior rates."),
        f("App Lock", "PIN entry centred.")
    )),
    Update("0.1.22", "20 Nov 2026", "Import and export", listOf(
        n("Items", "Inventory Importer and Exporter.")
    )),
    Update("0.1.21", "20 Nov 2026", "Goals and shopping", listOf(
        n("Goals", "Goals."),
        n("Shopping", "A basic shopping list.")
    )),
    Update("0.1.20", "20 Nov 2026", "Settings and App Lock", listOf(
        n("Settings", "The Settings pages."),
        n("Settings", "App Lock.")
    )),
    Update("0.1.19", "20 Nov 2026", "Household Members", listOf(
        n("Household", "Household Members.")
    )),
    Update("0.1.18", "20 Nov 2026", "Review fixes", listOf(
        f("Items", "Group cards, the Save bubble, pack counts and the Expiry Days sort."),
        c("Group edit", "Only the fields that differ take the group colour.")
    )),
    Update("0.1.17", "19 Nov 2026", "Onboarding", listOf(
        n("Onboarding", "First-run setup and the categories you track.")
    )),
    Update("0.1.16", "19 Nov 2026", "Expiry and notifications", listOf(
        n("Items", "Expiry, rotation and notifications.")
    )),
    Update("0.1.15", "19 Nov 2026", "Locations follow-up", listOf(
        c("Items", "Whole quantities, field limits and the manual count notice.")
    )),
    Update("0.1.0 \u2013 0.1.14", "18\u201319 Nov 2026", "First builds", listOf(
        n("Items", "Items, the inventory list and navigation."),
        n("Items", "Categories four levels deep, with category-specific field cards."),
        n("Food", "Ingredients, nutrition, dietary and allergen cards."),
        n("Items", "Photos, and emoji or picture icons."),
        n("Items", "Grouping, sorting, Display Settings, search and selection."),
        n("Locations", "The location tree, the Layout Editor and the Locations screen."),
        n("Items", "Edit (All) for grouped items."),
        n("App", "The Gallavo icon.")
    ))
)

// Shorthands for each kind of change.
private fun n(area: String, text: String) = Change(Tag.NEW, area, text)

/**
 * Builds a change tagged CHANGED, the most common kind in the notes. Because the tag carries the
 * label text and colour that the screen shows, choosing c over n or f alters only how the entry is
 * labelled and coloured, never its area or text. Calls are positional: area first, then the
 * sentence shown after it, so swapping them would print the sentence in the area slot.
 */
private fun c(area: String, text: String) = Change(Tag.CHANGED, area, text)

/**
 * Builds a change tagged FIXED. It takes the same two arguments in the same order as the other
 * shorthands, area and then text, so the only effect of picking f is the label and colour drawn in
 * the tag column for that row.
 */
private fun f(area: String, text: String) = Change(Tag.FIXED, area, text)

/**
 * Builds a change tagged REMOVED. A removed entry is still an ordinary item in its version's list.
 * It is counted in the "N changes" figure of the one-line summary and drawn like any other row, so
 * a release that only removes things still reports a non-zero count.
 */
private fun r(area: String, text: String) = Change(Tag.REMOVED, area, text)

/**
 * Builds a change tagged MOVED. Only the 0.1.50 entry uses it, for one row. It is kept as a
 * shorthand like the others so that row still reads as a single short call with the MOVED label
 * and colour.
 */
private fun m(area: String, text: String) = Change(Tag.MOVED, area, text)

/** The newest release in one line: its version, how many changes it has and its title. */
fun latestUpdateLine(): String {
    // Takes the newest release by list position, not by comparing version strings. This works
    // because the list is kept newest first. It also means v never has to be parsable, as the last
    // entry shows with a version range as its v. The call needs UPDATES to hold at least one
    // entry, because List.first() throws NoSuchElementException on an empty list.
    val u = UPDATES.first()
    // Joins three parts with a separator dot: the version string, the number of entries in that
    // version's items list, and its title. With the current first entry, "0.2.65" with three
    // changes titled "Delete all data", the result is "0.2.65 · 3 changes · Delete all data". The
    // count is every Change in the list, so two separate "Emoji" rows in one version count as 2.
    // Removed and moved rows are counted too.
    return "${u.v} \u00b7 ${u.items.size} changes \u00b7 ${u.title}"
}

/**
 * Draws the What's New page and hands onBack straight to Page, so leaving the page is handled by
 * the caller. All open or closed state lives in the remembered map declared just below. That map
 * is seeded with the newest version set to true, which is why the page opens with only that
 * version expanded. Because it is remember rather than rememberSaveable, the open set lasts across
 * recompositions while the screen stays in composition. It starts over, with only the newest
 * version open, when the screen is composed afresh.
 */
@Composable
fun WhatsNewScreen(onBack: () -> Unit) {
    // Versions whose change lists are open; the newest starts open.
    val expanded = remember { mutableStateMapOf(UPDATES.first().v to true) }

    // Everything in the trailing lambda is the page's content, drawn in this order: the
    // explanatory text, a small gap, then one block per version. The title string and onBack are
    // passed on. The page adds no behaviour of its own here beyond what Page does with them.
    Page("What's New", null, onBack) {
        // The sentence tells the user that the latest version starts open and that tapping a
        // version toggles it. Both promises come from the code below: the map is seeded with
        // UPDATES.first().v set to true, and the clickable on each version's Column flips its
        // entry. If either of those changes, this text has to change with it. The smaller body
        // style and the onSurfaceVariant colour set it apart from the version headers that follow.
        Text(
            "Gallavo's progress, version by version, newest first, with each change tagged by what " +
                "it means for you. The latest version opens on this page; tap a version to open or close it.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // Leaves 8 dp between the introduction and the first version header. Each version block
        // adds 6 dp of padding above and below its own header on top of this gap.
        Spacer(Modifier.height(8.dp))
        // Goes through UPDATES in list order, so the newest version is drawn at the top, matching
        // the summary line's use of first(). Every version header is composed, open or not. Only
        // the change rows depend on the open state.
        UPDATES.forEach { update ->
            key(update.v) {
                // Reads this version's entry from the shared map. Versions never tapped have no
                // key, so the lookup gives null, and comparing with true turns that null into
                // false, meaning closed. For example, at start only "0.2.65" is in the map as
                // true. A lookup for "0.2.64" returns null, so that version shows just its header.
                // Version strings must be unique: two entries with the same v would read and write
                // the same map slot and open or close together.
                val open = expanded[update.v] == true
                // The whole Column is the tap target, header and any visible change rows alike, so
                // tapping a change's text also closes its version. The click writes the opposite
                // of the value read during this composition. For a first tap on "0.2.64", open is
                // false, so the map gets "0.2.64" set to true. Writing to a mutableStateMap makes
                // every reader of that key recompose, which then draws the rows. Closing writes
                // false rather than removing the key, which reads the same as never opened.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clickable { expanded[update.v] = !open }
                        .padding(vertical = 6.dp)
                ) {
                    // The header is always drawn, whether the version is open or closed. It joins
                    // the version string and title with the same separator dot as the summary
                    // line, for example "0.2.64 · Privacy policy brought up to date". SemiBold
                    // sets it apart from the change rows beneath it.
                    Text("${update.v} \u00b7 ${update.title}", fontWeight = FontWeight.SemiBold)
                    // Change rows are composed only while this version's entry reads true. Closing
                    // a version takes its rows out of composition entirely rather than hiding
                    // them, so a closed version costs only its header.
                    if (open) {
                        // Rows keep the order they are written in within each version's list of
                        // calls. Reordering those calls is the only way to reorder what is shown.
                        // Each row is padded 4 dp from the one above. The row's content is
                        // top-aligned, so when the change text wraps onto several lines, the tag
                        // stays level with its first line instead of sitting in the middle.
                        update.items.forEach { ch ->
                            Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.Top) {
                                // The tag column is fixed at 64 dp, so the area and text of every
                                // row start at the same horizontal position whatever the label's
                                // length. The label wording and its colour both come from the
                                // change's Tag, which is what the n, c, f, r and m shorthands
                                // chose. It is drawn bold in the small label style so it reads as
                                // a marker rather than as part of the sentence.
                                Text(
                                    ch.tag.label,
                                    fontWeight = FontWeight.Bold,
                                    color = ch.tag.color,
                                    style = MaterialTheme.typography.labelSmall,
                                    modifier = Modifier.width(64.dp)
                                )
                                // The area and the change text share one Text, separated by two
                                // spaces and drawn in the same style. The area is not visually
                                // distinguished beyond that gap. For example, the first row of
                                // "0.2.64" reads "Privacy policy  The policy in setup now says
                                // exactly what can leave your phone…". Long text wraps within the
                                // width left after the 64 dp tag column.
                                Text("${ch.area}  ${ch.text}")
                            }
                        }
                    }
                }
            }
        }
    }
}
