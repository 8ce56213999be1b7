package com.selvelor.macat

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Add-item screen key; itemId is optional and defaults to null.
@Serializable
data class AddItem(val itemId: Long? = null) : NavKey
