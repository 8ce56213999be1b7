/*
 * Runs bulk add end to end: two gallery photos are picked in one go, the first is opened and split
 * into the boxes the segmenter finds, one resulting entry is renamed, and all entries are saved.
 * The repository is then read to check for three items with the expected names and colours, and
 * for a separate photo file on disk for each.
 */
package com.selvelor.macat.add

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.BLACK
import com.selvelor.macat.MainActivity
import com.selvelor.macat.RED
import com.selvelor.macat.WHITE
import com.selvelor.macat.answerPicker
import com.selvelor.macat.app
import com.selvelor.macat.data.Colour
import com.selvelor.macat.liveItems
import com.selvelor.macat.photo
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForDescription
import com.selvelor.macat.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Bulk add as a person does it: pick two photos, split one, rename a part, save. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp") // tall enough for every review row to be composed
class BulkAddTest {
    /**
     * The rule launches MainActivity for each test; the class's tall screen qualifier keeps all
     * three review rows composed.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun pickedPhotoSplitRenamedAndSaved() {
        // The photo is 100 x 50, white, with two black 30 x 30 squares at x 10–39 and 60–89 and y
        // 10–39, so segmentation should yield two boxes.
        val twoSquares = photo(100, 50) { x, y -> if (y in 10..39 && (x in 10..39 || x in 60..89)) BLACK else WHITE }
        val plain = photo { _, _ -> RED }
        compose.waitForText("Bulk add")
        compose.onNodeWithText("Bulk add").performClick()
        compose.onNodeWithText("Pick from gallery").performClick()
        answerPicker(compose.activity, twoSquares, plain)
        // Waiting for "Photo 2" proves both picked photos reached the review list before the first
        // is opened.
        compose.waitForDescription("Photo 2")
        compose.onNodeWithContentDescription("Photo 1").performClick()
        // Opening the photo runs segmentation; two "Remove box" buttons mean each square got its
        // own box.
        compose.waitFor { compose.onAllNodesWithContentDescription("Remove box").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("Split").performClick()
        // Split turns the one photo into one entry per box, which brings the total to three
        // entries and makes "Photo 3" appear.
        compose.waitForDescription("Photo 3")
        // The first editable field is renamed; which entry it belongs to is not pinned down, so
        // the name check later is order-free.
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("Lamp")
        // The second cut-out's colours are detected after the first's.
        compose.waitForText("Black books")
        // Saving waits for the "Black books" label, so both cut-outs already carry their detected
        // colours.
        compose.onNodeWithText("Save").performClick()
        compose.waitFor { liveItems().size == 3 }
        // Colour is an enum, so sortedBy follows its declared order; the expected list puts the
        // red item before the two black cut-outs.
        val items = liveItems().sortedBy { it.colours.first() }
        // Names are sorted because the renamed entry could be either cut-out; the two unrenamed
        // items keep an empty name.
        assertEquals(listOf("", "", "Lamp"), items.map { it.name }.sorted())
        assertEquals(listOf(listOf(Colour.RED), listOf(Colour.BLACK), listOf(Colour.BLACK)), items.map { it.colours })
        // Three distinct existing files mean each cut-out was saved with its own photo rather than
        // sharing the source file.
        assertEquals(3, items.map { app.repository.photoFile(it) }.filter { it.exists() }.toSet().size)
    }
}
