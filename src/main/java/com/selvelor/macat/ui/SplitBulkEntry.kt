package com.selvelor.macat.ui

/**
 * Detects the colours in a bulk entry's cut-out and, if any are found,
 * replaces the entry's colours with them and re-derives its automatic name.
 */
suspend fun CatalogueViewModel.splitBulkEntry(cutOut: BulkEntry) {
    val detected = repository.detectColours(cutOut.photoUri)
    // When nothing is detected, the entry's colours and name stay unchanged.
    if (detected.isEmpty()) return
    updateBulkEntry(cutOut.id) { it.copy(colours = detected).autoNamed() }
}
