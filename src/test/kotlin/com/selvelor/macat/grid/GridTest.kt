/*
 * Tests the grid view: search, colour and category menus and the favourites toggle narrow which
 * cells show, a tap on a cell opens that item in the feed, and long-press selection applies
 * category, favourite and delete actions that Undo reverts. Items are seeded through the
 * repository, and each check waits for the grid or the data to settle.
 */
package com.selvelor.macat.grid

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.BLUE
import com.selvelor.macat.MainActivity
import com.selvelor.macat.RED
import com.selvelor.macat.addItem
import com.selvelor.macat.app
import com.selvelor.macat.data.Item
import com.selvelor.macat.liveItems
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForDescription
import com.selvelor.macat.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GridTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Waits for the grid icon, opens the grid, then waits for the cell of the given item.
     */
    private fun openGrid(last: String) {
        compose.waitForDescription("Grid view")
        compose.onNodeWithContentDescription("Grid view").performClick()
        compose.waitForDescription(last)
    }

    /**
     * Clicks the node with this content description.
     */
    private fun click(description: String) = compose.onNodeWithContentDescription(description).performClick()

    /**
     * Opens a dropdown by its current label and picks an option; after a choice the label becomes
     * that option, as with "Red" below.
     */
    private fun pick(menu: String, option: String) {
        compose.onNodeWithText(menu).performClick()
        compose.onNodeWithText(option).performClick()
    }

    /** Waits until the grid shows exactly the cells of [names] among the two items. */
    private fun shows(vararg names: String) = compose.waitFor {
        // For each of the two items, whether its cell is present must match whether it is in
        // names.
        listOf("Red teddy", "Blue mug").all { compose.onAllNodesWithContentDescription(it).fetchSemanticsNodes().isNotEmpty() == it in names }
    }

    @Test
    fun searchAndFiltersNarrowTheGrid() {
        // addItem returns the new id, which is used to mark only the teddy as a favourite.
        val teddy = addItem("Red teddy", "Toys", RED)
        addItem("Blue mug", "Kitchen", BLUE)
        runBlocking { app.repository.setFavourite(liveItems().filter { it.id == teddy }, true) }
        openGrid("Blue mug")
        click("Search")
        // The search field is the only node that takes text.
        compose.onNode(hasSetTextAction()).performTextInput("mug")
        shows("Blue mug")
        click("Clear search")
        shows("Red teddy", "Blue mug")
        pick("Colour", "Red")
        shows("Red teddy")
        pick("Red", "All colours")
        pick("Category", "Kitchen")
        shows("Blue mug")
        pick("Kitchen", "All categories")
        // Tapping the chip toggles it; the second tap turns the filter off again.
        compose.onNodeWithText("Favourites only").performClick()
        shows("Red teddy")
        compose.onNodeWithText("Favourites only").performClick()
        shows("Red teddy", "Blue mug")
        // A tap on a cell brings its item up in the Feed, though it is not the newest.
        click("Red teddy")
        compose.waitForText("Red teddy")
    }

    @Test
    fun selectionActsOnTheSelectedItemsAndUndoRestoresThem() {
        addItem("Red teddy", "Toys", RED)
        addItem("Blue mug", "Toys", BLUE)
        addItem("Red ball", "Toys", RED)
        openGrid("Red ball")
        val viewModel = ViewModelProvider(compose.activity)[CatalogueViewModel::class.java]
        // Each step is checked in the database, and waits until the view model has seen it too.
        fun settled(check: (List<Item>) -> Boolean) = compose.waitFor { liveItems().let { it == viewModel.domainItems.value && check(it) } }
        // Picks out the two items the test selects.
        val chosen = { list: List<Item> -> list.filter { it.name != "Red ball" } }
        // The long press starts selection with the teddy; the plain tap then adds the mug.
        compose.onNodeWithContentDescription("Red teddy").performTouchInput { longClick() }
        click("Blue mug")
        click("Change category")
        compose.onNodeWithText("Kitchen").performClick()
        settled { chosen(it).all { i -> i.category == "Kitchen" } }
        click("Mark as favourite")
        settled { chosen(it).all { i -> i.isFavourite == true } }
        click("Delete selected")
        // Deleting the selection leaves only Red ball live.
        settled { it.size == 1 }
        compose.onNodeWithText("Undo").performClick()
        // After Undo, all three are back; the selected two keep Kitchen and their favourite
        // change, while Red ball stays in Toys and is not a favourite.
        settled { list ->
            list.size == 3 && list.all { (it.name == "Red ball") == (it.category == "Toys") && (it.name == "Red ball") != it.isFavourite }
        }
    }
}
