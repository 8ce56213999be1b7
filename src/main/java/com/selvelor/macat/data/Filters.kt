package com.selvelor.macat.data

/** The orders the feed and the grid offer. */
enum class SortOrder(val label: String) {
    NEWEST("Newest first"),
    OLDEST("Oldest first"),
    NAME("By name"),
}

/** What the feed and the grid show: null, false and "" mean no filter. */
data class FilterState(
    val category: String? = null,
    val colour: Colour? = null,
    val favouritesOnly: Boolean = false,
    val query: String = "",
    val sort: SortOrder = SortOrder.NEWEST,
)

/** Which filter controls the user chose to see. */
data class FilterVisibility(
    val categories: Boolean = true,
    val colours: Boolean = true,
    val favourites: Boolean = true,
    val search: Boolean = true,
    val sort: Boolean = true,
)

/** The items that pass every filter of [filter], in its order. */
fun List<Item>.filterAndSort(filter: FilterState): List<Item> {
    val query = filter.query.trim()
    val kept = filter {
        (filter.category == null || it.category == filter.category) &&
            (filter.colour == null || filter.colour in it.colours) &&
            (!filter.favouritesOnly || it.isFavourite == true) &&
            (it.name.contains(query, ignoreCase = true) || it.category.contains(query, ignoreCase = true))
    }
    return when (filter.sort) {
        SortOrder.NEWEST -> kept.sortedWith(compareByDescending<Item> { it.createdAt }.thenByDescending { it.id })
        SortOrder.OLDEST -> kept.sortedWith(compareBy<Item> { it.createdAt }.thenBy { it.id })
        SortOrder.NAME -> kept.sortedBy { it.name.lowercase() }
    }
}

/** Each colour some item has, with the number of items having it, most first. */
fun List<Item>.colourCounts(): List<Pair<Colour, Int>> =
    coloursPresent().map { c -> c to count { c in it.colours } }.sortedByDescending { it.second }

/** The colours some item has, in palette order. */
fun List<Item>.coloursPresent(): List<Colour> = Colour.entries.filter { c -> any { c in it.colours } }
