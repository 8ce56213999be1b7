package com.selvelor.macat

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Colour census screen.
@Serializable
data object ColourCensus : NavKey
