/*
 * Tests three settings screens opened from the overflow menu: filter controls, whose hiding resets
 * the matching filters and removes them from the grid; categories, where a rename carries over to
 * items and deleting a used category is refused; and backup and restore to a zip file. Screens are
 * reached through open, and picker results are answered with answerPicker.
 */
package com.selvelor.macat.settings

import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.MainActivity
import com.selvelor.macat.RED
import com.selvelor.macat.addItem
import com.selvelor.macat.answerPicker
import com.selvelor.macat.app
import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.FilterState
import com.selvelor.macat.data.SettingsStore
import com.selvelor.macat.liveItems
import com.selvelor.macat.photo
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForDescription
import com.selvelor.macat.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Opens the overflow menu, taps the setting, then waits for the UI to go idle so the new
     * screen is composed.
     */
    private fun open(setting: String) {
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText(setting).performClick()
        compose.waitForIdle()
    }

    @Test
    fun hidingControlsClearsTheirFilters() {
        compose.waitForText("Add an item")
        val model = ViewModelProvider(compose.activity)[CatalogueViewModel::class.java]
        // The filters are set on the UI thread once it is idle, so they are in place before the
        // settings change.
        compose.runOnIdle {
            model.setQuery("cup")
            model.setColourFilter(Colour.RED)
        }
        open("Filter controls")
        compose.onNodeWithText("Search").performClick()
        compose.onNodeWithText("Colours").performClick()
        // Hiding search and colours must reset the filter to its defaults, dropping both the query
        // and the red filter.
        compose.waitFor { model.filterState.value == FilterState() }
        // A new SettingsStore must read search and colours as off and sort as still on.
        with(SettingsStore(app).filterVisibility.value) { assertEquals(listOf(false, false, true), listOf(search, colours, sort)) }
        compose.onNodeWithText("Done").performClick()
        compose.onNodeWithContentDescription("Grid view").performClick()
        compose.waitForDescription("Back to feed")
        // The grid must show neither the search icon nor the colour menu.
        compose.onNodeWithContentDescription("Search").assertDoesNotExist()
        compose.onNodeWithText("Colour").assertDoesNotExist()
    }

    @Test
    fun renamesAndRefusesToDeleteAUsedCategory() {
        addItem("Ball", "Toys")
        compose.waitForText("Ball")
        open("Categories")
        // The rename icon of the Toys row is scrolled into view before it is tapped.
        compose.onNodeWithContentDescription("Rename Toys").performScrollTo().performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Games")
        compose.onNodeWithText("Rename").performClick()
        compose.waitFor { liveItems().single().category == "Games" }
        compose.onNodeWithContentDescription("Delete Games").performScrollTo().performClick()
        // Games is still used by Ball, so deletion is refused with a count of its items.
        compose.waitForText("\"Games\" still has 1 items")
    }

    @Test
    fun backsUpAndRestores() {
        repeat(3) { addItem("Item $it") }
        compose.waitForText("Item 2")
        // The same file Uri answers both pickers, as the backup's target and as the restore's
        // source.
        val file = Uri.fromFile(File(app.cacheDir, "backup.zip"))
        open("Back up")
        answerPicker(compose.activity, file)
        compose.waitForText("3 items backed up")
        open("Restore")
        answerPicker(compose.activity, file)
        compose.waitForText("3 items restored")
        val photos = liveItems().map { app.repository.photoFile(it) }
        // Restoring adds three items next to the existing three, and all six must have distinct,
        // non-empty photo files.
        assertEquals(6, photos.filter { it.length() > 0 }.distinct().size)
        open("Restore")
        // A PNG is not a backup archive, so restoring from it must fail.
        answerPicker(compose.activity, photo { _, _ -> RED })
        compose.waitForText("Restore failed")
    }
}
