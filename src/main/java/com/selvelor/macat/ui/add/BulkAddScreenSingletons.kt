/*
 * Supplies fixed composable lambdas for bulk adding: back and remove-photo icons, plus text labels
 * for cancel, capture, gallery, name and remove actions. Each one is built once with the object,
 * so passing it to a slot never hands over a new lambda.
 */
package com.selvelor.macat.ui.add

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Hoisted slot composables for BulkAddScreen. See AddItemScreenSingletons. */
internal object BulkAddScreenSingletons {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * The tint is read from the surface color at composition time, so it follows the active theme
     * even though the lambda itself is shared.
     */
    val removePhotoIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Close,
            contentDescription = "Remove photo",
            tint = MaterialTheme.colorScheme.surface,
        )
    }

    val takePhotoLabel: @Composable RowScope.() -> Unit = {
        Text("Take photo")
    }

    val pickGalleryLabel: @Composable RowScope.() -> Unit = {
        Text("Pick from gallery")
    }

    val nameLabel: @Composable () -> Unit = {
        Text("Name")
    }

    val removePhotoLabel: @Composable RowScope.() -> Unit = {
        Text("Remove this photo")
    }
}
