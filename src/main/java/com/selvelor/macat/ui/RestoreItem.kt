/*
 * Restores one item by handing it to the model's repository.
 */
package com.selvelor.macat.ui

import com.selvelor.macat.data.Item

suspend fun CatalogueViewModel.restoreItem(item: Item) { repository.restore(item) }
