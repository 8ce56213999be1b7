/*
 * Declares RecentlyDeleted as a serializable navigation key with no arguments.
 */
package com.selvelor.macat

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object RecentlyDeleted : NavKey
