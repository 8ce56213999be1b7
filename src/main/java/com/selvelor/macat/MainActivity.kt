/*
 * Entry activity that draws edge to edge and shows MaCatNavHost inside a Material theme.
 */
package com.selvelor.macat

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the composed content draw behind the system bars.
        enableEdgeToEdge()
        setContent {
            MaterialTheme {
                MaCatNavHost()
            }
        }
    }
}
