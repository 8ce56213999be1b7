/*
 * Unit tests for the plain list helpers on items: filterAndSort under different FilterState
 * values, colourCounts and coloursPresent, and the text form used by ColourListConverter. The
 * three fixture items differ in creation time, name, category, colours and favourite flag, so each
 * filter and each sort order yields a distinct result.
 */
package com.selvelor.macat.data

import org.junit.Assert.assertEquals
import org.junit.Test

class FiltersTest {
    /**
     * Creation times are mug 10, hat 30, pan 20; the favourite flags are true, default and null.
     */
    private val mug = Item(1, "Blue mug", "Kitchen", "1", 10, listOf(Colour.BLUE, Colour.WHITE), isFavourite = true)
    private val hat = Item(2, "", "Clothes", "2", 30, listOf(Colour.RED))
    private val pan = Item(3, "Pan", "Kitchen", "3", 20, listOf(Colour.BLACK, Colour.BLUE), isFavourite = null)
    private val all = listOf(mug, hat, pan)

    /**
     * Despite its name, this returns item ids.
     */
    private fun names(filter: FilterState) = all.filterAndSort(filter).map { it.id }

    @Test
    fun eachFilterNarrowsAndEachOrderSorts() {
        // The default order is newest first: hat (30), pan (20), mug (10).
        assertEquals(listOf(2L, 3L, 1L), names(FilterState()))
        assertEquals(listOf(1L, 3L, 2L), names(FilterState(sort = SortOrder.OLDEST)))
        // Hat's empty name sorts before "Blue mug" and "Pan".
        assertEquals(listOf(2L, 1L, 3L), names(FilterState(sort = SortOrder.NAME)))
        assertEquals(listOf(3L, 1L), names(FilterState(category = "Kitchen")))
        assertEquals(listOf(3L, 1L), names(FilterState(colour = Colour.BLUE)))
        // Only a true flag counts; pan's null does not pass.
        assertEquals(listOf(1L), names(FilterState(favouritesOnly = true)))
        // The query is trimmed and matched without regard to case.
        assertEquals(listOf(1L), names(FilterState(query = " MUG ")))
        // The hat has no name, so "cloth" can only match its category, Clothes.
        assertEquals(listOf(2L), names(FilterState(query = "cloth")))
        assertEquals(listOf(3L), names(FilterState(category = "Kitchen", colour = Colour.BLACK)))
    }

    @Test
    fun coloursAreCountedOncePerItemMostFirst() {
        // Blue appears in two items and counts 2; the colours counted once follow in the order
        // RED, BLACK, WHITE.
        assertEquals(listOf(Colour.BLUE to 2, Colour.RED to 1, Colour.BLACK to 1, Colour.WHITE to 1), all.colourCounts())
        // The colours present come in a different order than the counts.
        assertEquals(listOf(Colour.RED, Colour.BLUE, Colour.BLACK, Colour.WHITE), all.coloursPresent())
    }

    @Test
    fun coloursAreStoredAsText() {
        val converter = ColourListConverter()
        assertEquals(listOf(Colour.RED, Colour.GREY), converter.fromStored(converter.toStored(listOf(Colour.RED, Colour.GREY))))
        assertEquals(emptyList<Colour>(), converter.fromStored(null))
        // The unknown name MAUVE is dropped while the known BLUE is kept.
        assertEquals(listOf(Colour.BLUE), converter.fromStored("MAUVE,BLUE"))
    }
}
