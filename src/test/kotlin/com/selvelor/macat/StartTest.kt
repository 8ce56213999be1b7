package com.selvelor.macat

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Starts the app as a person would; the README's start command runs this and prints the first screen. */
@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnTheEmptyFeed() {
        compose.waitForText("Add an item")
        println(compose.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        compose.onNodeWithText("Add an item").assertIsDisplayed()
        compose.onNodeWithText("Bulk add").assertIsDisplayed()
    }
}
