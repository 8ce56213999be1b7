/*
 * Keeps the filter-visibility settings in the private "settings" preferences and mirrors them in a
 * StateFlow. The flow is read from the preferences once, at construction, and each call to
 * setFilterVisibility writes the preferences before it publishes the new value.
 */
package com.selvelor.macat.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The user's settings, kept in shared preferences across restarts. */
class SettingsStore(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    /**
     * These keys must stay in the order of FilterVisibility's constructor and of the list built in
     * setFilterVisibility, because both sides match values by position. A key never written reads
     * as true.
     */
    private val names = listOf("categories", "colours", "favourites", "search", "sort")

    private val _filterVisibility = MutableStateFlow(
        names.map { prefs.getBoolean(it, true) }.let { FilterVisibility(it[0], it[1], it[2], it[3], it[4]) },
    )

    /** Which filter controls show. */
    val filterVisibility: StateFlow<FilterVisibility> = _filterVisibility.asStateFlow()

    fun setFilterVisibility(value: FilterVisibility) {
        val shown = with(value) { listOf(categories, colours, favourites, search, sort) }
        prefs.edit().apply { names.zip(shown).forEach { (n, v) -> putBoolean(n, v) } }.apply()
        _filterVisibility.value = value
    }
}
