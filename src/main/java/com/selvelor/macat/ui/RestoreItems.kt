/*
 * Restores a list of items through a single repository call.
 */
package com.selvelor.macat.ui

import com.selvelor.macat.data.Item

suspend fun CatalogueViewModel.restoreItems(items: List<Item>) {
    repository.restoreAll(items)
}
