/*
 * Tests the paged feed, which shows one item per page. Swipes move through the items, the sort and
 * category menus change which items appear and in what order, and deleting from the feed shows an
 * Undo message that reverses only the latest deletion. Bin contents are read from the repository
 * to check each step.
 */
package com.selvelor.macat.feed

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.MainActivity
import com.selvelor.macat.addItem
import com.selvelor.macat.app
import com.selvelor.macat.liveItems
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FeedTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Swipes to the next page and waits for the item [name] on it. */
    private fun next(name: String) {
        // A swipe from the middle to the top moves one page down.
        compose.onRoot().performTouchInput { swipeUp(startY = centerY, endY = top) }
        compose.waitForText(name)
    }

    /**
     * Waits until no node shows the text.
     */
    private fun gone(name: String) = compose.waitFor { compose.onAllNodesWithText(name).fetchSemanticsNodes().isEmpty() }

    @Test
    fun browsesFiltersAndSorts() {
        addItem("Apple", "Toys")
        addItem("Book", "Books")
        // Newest first, so Cup leads and Apple comes last.
        addItem("Cup", "Kitchen")
        compose.waitForText("Cup")
        next("Book")
        next("Apple")
        // The sort menu is labelled with the current order; choosing "By name" restarts the feed
        // at Apple.
        compose.onNodeWithText("Newest first").performClick()
        compose.onNodeWithText("By name").performClick()
        compose.waitForText("Apple")
        next("Book")
        next("Cup")
        // Only Apple is in Toys, so the other two must vanish.
        compose.onNodeWithText("All categories").performClick()
        compose.onNodeWithText("Toys").performClick()
        compose.waitForText("Apple")
        gone("Cup")
        gone("Book")
    }

    private fun binned() = runBlocking { app.repository.deletedItems.first() }.map { it.name }.toSet()

    @Test
    fun deletesTwiceInARowUndoesTheLastAndLetsTheMessageGo() {
        addItem("Apple")
        addItem("Pear")
        addItem("Fig")
        compose.waitForText("Fig")
        // The node is looked up anew at each action, so the same handle reaches the delete icon of
        // whichever item is shown.
        val delete = compose.onNodeWithContentDescription("Delete item")
        delete.performClick()
        compose.waitForText("Undo")
        // With Fig deleted, Pear becomes the item shown.
        compose.waitForText("Pear")
        delete.performClick()
        compose.waitForText("Apple")
        compose.waitFor { binned() == setOf("Fig", "Pear") }
        // Undo restores only the last deletion, Pear; Fig stays in the bin.
        compose.onNodeWithText("Undo").performClick()
        compose.waitFor { binned() == setOf("Fig") }
        delete.performClick()
        compose.waitFor { binned() == setOf("Fig", "Apple") }
        // After the third deletion the Undo message must go away on its own.
        gone("Undo")
        // Fig and Apple are binned, so Pear alone is live.
        assertEquals(listOf("Pear"), liveItems().map { it.name })
    }
}
