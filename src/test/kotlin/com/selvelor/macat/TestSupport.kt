package com.selvelor.macat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.selvelor.macat.data.Item
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.util.UUID
import javax.imageio.ImageIO

/** The app under test. */
val app: MaCatApp get() = ApplicationProvider.getApplicationContext()

/** Writes a [w] x [h] PNG whose pixel at (x, y) is [argb] (x, y); returns its file Uri. */
fun photo(w: Int = 60, h: Int = 40, argb: (Int, Int) -> Int): Uri {
    val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
    for (y in 0 until h) for (x in 0 until w) image.setRGB(x, y, argb(x, y))
    val file = File(app.cacheDir, "test-${UUID.randomUUID()}.png")
    ImageIO.write(image, "png", file)
    return Uri.fromFile(file)
}

const val RED = 0xFFD32F2F.toInt()
const val BLUE = 0xFF1976D2.toInt()
const val WHITE = 0xFFFFFFFF.toInt()
const val BLACK = 0xFF000000.toInt()

/** Adds an item through the app's repository, as the add screen does; returns its id. */
fun addItem(name: String, category: String = "Toys", argb: Int = RED): Long = runBlocking {
    app.repository.addItem(name, category, photo { _, _ -> argb }, app.repository.detectColours(photo { _, _ -> argb }), null)
}

/** The live items, newest first. */
fun liveItems(): List<Item> = runBlocking { app.repository.liveItems.first() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(5_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntil(5_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

/** Waits, letting the app's background work run, until [condition] holds. */
fun ComposeTestRule.waitFor(condition: () -> Boolean) = waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** Answers the activity that [activity] last started for a result (e.g. the photo picker) with [uris]. */
fun answerPicker(activity: Activity, vararg uris: Uri) {
    val started = checkNotNull(shadowOf(activity).nextStartedActivityForResult) { "nothing was started" }
    val data = Intent().apply {
        data = uris.firstOrNull()
        if (uris.size > 1) clipData = android.content.ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
    }
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data)
}
