/*
 * Drives the single-item add and edit screens through MainActivity under Robolectric, as a user
 * would, and checks the results in the repository. The add test goes from the feed's "Add an item"
 * button through the photo picker (answered by answerPicker), the framing step, colour detection
 * and the details form, then waits for the live items flow to hold the saved row. The edit test
 * seeds an item through the repository and reopens it from the feed. The icon test draws the
 * window into a bitmap and samples one pixel.
 */
package com.selvelor.macat.add

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.BLUE
import com.selvelor.macat.MainActivity
import com.selvelor.macat.RED
import com.selvelor.macat.addItem
import com.selvelor.macat.answerPicker
import com.selvelor.macat.data.Colour
import com.selvelor.macat.liveItems
import com.selvelor.macat.photo
import com.selvelor.macat.waitFor
import com.selvelor.macat.waitForDescription
import com.selvelor.macat.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
class AddItemTest {
    /**
     * The rule launches MainActivity before each test and gives access to both the activity and
     * its Compose tree.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun addsAFramedPhoto() {
        compose.waitForText("Add an item")
        compose.onNodeWithText("Add an item").performClick()
        compose.onNodeWithText("Choose photo").performClick()
        // The photo is 120 x 40 with its left half red and its right half blue, so which colours
        // get detected depends on what the frame covers.
        answerPicker(compose.activity, photo(120, 40) { x, _ -> if (x < 60) RED else BLUE })
        // The hint is matched as a substring, so the node may hold more text around "Pinch to
        // zoom".
        compose.waitForText("Pinch to zoom", substring = true)
        // The wide photo covers the frame by its height: a swipe frames its blue right part.
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.onNodeWithText("Done").performClick()
        // Only blue is named because detection looks at the framed part alone; without the swipe
        // both halves would be in frame.
        compose.waitForText("Colours: Blue")
        compose.onNodeWithText("Name (optional)").performTextInput("Mug")
        // The Kitchen choice may lie below the visible part of the form, so it is scrolled into
        // view before the click that sets the category.
        compose.onNodeWithText("Kitchen").performScrollTo().performClick()
        compose.onNodeWithText("Save").performClick()
        // Saving runs in the background; waitFor idles the main looper until the row shows up in
        // the live items.
        compose.waitFor { liveItems().isNotEmpty() }
        val item = liveItems().single()
        // Name, category and colours are compared as one list, so a failure shows all three at
        // once.
        assertEquals(listOf("Mug", "Kitchen", listOf(Colour.BLUE)), listOf(item.name, item.category, item.colours))
        // The crop is in fractions of the photo width, so a left edge past 0.5 means the frame
        // starts to the right of the red-blue border at x = 60 of 120.
        assertTrue(item.crop!!.left > 0.5f)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun framingCancelIconIsLight() {
        compose.waitForText("Add an item")
        compose.onNodeWithText("Add an item").performClick()
        compose.onNodeWithText("Choose photo").performClick()
        answerPicker(compose.activity, photo { _, _ -> RED })
        compose.waitForText("Pinch to zoom", substring = true)
        // The X is tinted white, so it shows on the black frame whatever the theme's content colour.
        val view = compose.activity.window.decorView
        // The bitmap is the size of the window, so window coordinates from boundsInWindow index
        // straight into it.
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val centre = compose.onNodeWithContentDescription("Cancel framing").fetchSemanticsNode().boundsInWindow.center
        // The sample is the icon's centre, where the two strokes of the X cross; a luminance above
        // 0.5 means that pixel is light.
        assertTrue(Color(screen.getPixel(centre.x.toInt(), centre.y.toInt())).luminance() > 0.5f)
    }

    @Test
    fun editsAnItem() {
        // The item is added through the repository, not the add screen, with the default Toys
        // category and an all-red photo.
        addItem("Mug")
        compose.waitForDescription("Edit item")
        compose.onNodeWithContentDescription("Edit item").performClick()
        // The edit screen shows the stored item's colours, which are red because addItem's photo
        // is red all over.
        compose.waitForText("Colours: Red")
        // Replacement clears the existing "Mug" text; plain text input would append to it.
        compose.onNodeWithText("Name (optional)").performTextReplacement("Teapot")
        compose.onNodeWithText("Kitchen").performScrollTo().performClick()
        compose.onNodeWithText("Save").performClick()
        // single() also checks that editing changed the existing row rather than adding a second
        // one.
        compose.waitFor { liveItems().single().name == "Teapot" }
        assertEquals("Kitchen", liveItems().single().category)
    }
}
