package com.selvelor.macat

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Bulk-add screen.
@Serializable
data object BulkAdd : NavKey
