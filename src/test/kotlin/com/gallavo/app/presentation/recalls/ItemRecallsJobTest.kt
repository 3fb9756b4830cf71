/*
 * Item Recalls from the app's start, against the stand-in recall feeds: switched on and opened from
 * the Dash hub, Check now lists the recall that matches a stored item with that item, and names
 * the feed that was down.
 */
package com.gallavo.app.presentation.recalls

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.gallavo.app.AppJobs
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test

class ItemRecallsJobTest : AppJobs() {
    @After
    fun up() = StandIns.up()

    @Test
    fun aCheckListsTheItemsThatARecallMatches() {
        StandIns.down("api.fda.gov")
        runBlocking {
            items.create(ItemEntity(id = "", name = "Chickpea Hummus", categoryKey = "food", quantity = 2.0, barcode = "9312345678907", createdAt = 0, updatedAt = 0))
        }
        waitFor("All dashboards ›")
        compose.onNodeWithContentDescription("Open Dash").performClick()
        // No situation tracks recalls by default: switched on among the hub's features, its link shows.
        val switch = hasContentDescription("Item Recalls") and isToggleable()
        waitUntil("The switch") { compose.onAllNodes(switch).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(switch).performScrollTo().performClick()
        waitFor("\uD83D\uDD14 Item Recalls")
        compose.onNodeWithText("\uD83D\uDD14 Item Recalls").performScrollTo().performClick()
        waitFor("Check now")
        compose.onNodeWithText("Check now").performClick()
        waitFor("Recalls now match Chickpea Hummus.", 30)
        compose.onNodeWithText("Coastal Pantry Chickpea Hummus 200g", substring = true).assertExists()
        compose.onNodeWithContentDescription("Chickpea Hummus").assertExists()
        compose.onNodeWithText("couldn't reach FDA", substring = true).assertExists()
    }
}
