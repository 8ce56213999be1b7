/*
 * Exposes setColourFilter as a one-argument function object, and the Colour it forwards may be
 * null.
 */
package com.selvelor.macat.ui.grid

import com.selvelor.macat.data.Colour
import com.selvelor.macat.ui.CatalogueViewModel

class SetColourFilterRef(private val viewModel: CatalogueViewModel) : (Colour?) -> Unit {
    override fun invoke(colour: Colour?) = viewModel.setColourFilter(colour)
}
