/*
 * Covers the two overflow-menu screens "Recently deleted" and "Colour census". The bin test
 * soft-deletes items through the repository and backdates one deletion to 31 days ago. It then
 * checks through the UI and the repository flows that opening the bin purges that old item with
 * its photo, that Restore returns an item to the live list, and that confirming Empty bin clears
 * the bin and its photo files. The census test adds items of two colours and reads back the counts
 * shown.
 */
package com.selvelor.macat.bin

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.BLUE
import com.selvelor.macat.MainActivity
import com.selvelor.macat.addItem
import com.selvelor.macat.app
import com.selvelor.macat.liveItems
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BinAndCensusTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Opens the overflow menu, then taps the entry with the given label.
     */
    private fun open(screen: String) {
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText(screen).performClick()
    }

    /**
     * The first emission of deletedItems, which is the bin's current contents.
     */
    private fun binned() = runBlocking { app.repository.deletedItems.first() }

    @Test
    fun binRestoresEmptiesAndPurgesOldItems() {
        // The items are added in this order, so the newest-first live list reads Vase, Lamp, Old,
        // Keep.
        listOf("Keep", "Old", "Lamp", "Vase").forEach { addItem(it) }
        // Destructuring takes the first three of the newest-first list; Keep is left live and
        // untouched.
        val (vase, lamp, old) = liveItems()
        runBlocking {
            app.repository.delete(listOf(lamp))
            app.repository.delete(listOf(vase))
            // The deletion time is set 31 days back (31 × 24 × 60 × 60 × 1000 = 2,678,400,000 ms),
            // so Old enters the bin already aged.
            app.repository.update(old.copy(deletedAt = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000))
        }
        compose.waitForText("Keep")
        open("Recently deleted")
        // The bin lists the latest deletion first, Vase before Lamp; Old must be gone from it and
        // its photo removed from disk.
        compose.waitFor { binned().map { it.name } == listOf("Vase", "Lamp") && !app.repository.photoFile(old).exists() }
        compose.waitForText("Lamp")
        // The first Restore belongs to the top row, Vase; restored, it lists ahead of Keep because
        // it was added later.
        compose.onAllNodesWithText("Restore").onFirst().performClick()
        compose.waitFor { liveItems().map { it.name } == listOf("Vase", "Keep") }
        // The first "Empty bin" is the screen's button, which opens a confirmation; the dialog's
        // own "Empty bin" button is the last match in the tree.
        compose.onAllNodesWithText("Empty bin").onFirst().performClick()
        compose.onNodeWithText("Empty the bin?").assertExists()
        compose.onAllNodesWithText("Empty bin").onLast().performClick()
        // Emptying must also delete the binned items' photo files, Lamp's among them.
        compose.waitFor { binned().isEmpty() && !app.repository.photoFile(lamp).exists() }
    }

    @Test
    fun censusCountsTheItemsOfEachColour() {
        addItem("Ball")
        addItem("Car")
        // Two red items and one blue item, so the census should show Red 2 and Blue 1.
        addItem("Cup", argb = BLUE)
        compose.waitForText("Cup")
        open("Colour census")
        compose.waitForText("Red")
        // The check only finds each number somewhere on screen; it does not tie "2" to Red or "1"
        // to Blue.
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("Blue").assertExists()
        compose.onNodeWithText("1").assertExists()
    }
}
