/*
 * Runs ColourDetector and ItemSegmenter directly on generated PNGs: colours detected over a whole
 * photo and over a crop, boxes found around two dark squares, and the colour of one cut-out.
 */
package com.selvelor.macat.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.BLACK
import com.selvelor.macat.BLUE
import com.selvelor.macat.RED
import com.selvelor.macat.WHITE
import com.selvelor.macat.app
import com.selvelor.macat.photo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PhotoAnalysisTest {
    @Test
    fun detectsTheColoursOfEachHalf() {
        // A default 60 x 40 photo, red for x < 30 and blue for the rest.
        val uri = photo { x, _ -> if (x < 30) RED else BLUE }
        assertEquals(setOf(Colour.RED, Colour.BLUE), ColourDetector(app).detect(uri).toSet())
        // The crop keeps the right half only, so only blue is expected.
        assertEquals(listOf(Colour.BLUE), ColourDetector(app).detect(uri, CropRect(0.5f, 0f, 1f, 1f)))
    }

    @Test
    fun findsABoxAroundEachSquare() {
        // The squares are 20 x 20 at x 10–29 and 60–79, y 10–29; as fractions, the left edges are
        // 0.1 and 0.6, the right edge 0.3 and the top 0.2.
        val uri = photo(100, 50) { x, y -> if (y in 10..29 && (x in 10..29 || x in 60..79)) BLACK else WHITE }
        val boxes = ItemSegmenter(app).segment(uri).sortedBy { it.left }
        assertEquals(2, boxes.size)
        assertEquals(0.1f, boxes[0].left, 0.03f)
        assertEquals(0.3f, boxes[0].right, 0.03f)
        assertEquals(0.6f, boxes[1].left, 0.03f)
        assertEquals(0.2f, boxes[1].top, 0.05f)
        // The cut-out of the second box is expected to yield black alone, without the white
        // background.
        assertEquals(listOf(Colour.BLACK), ColourDetector(app).detect(ItemSegmenter(app).cutOut(uri, boxes[1])))
    }
}
