package com.selvelor.macat.ui

suspend fun CatalogueViewModel.saveBulkEntries(entries: List<BulkEntry>) {
    // Each entry gets its own addItem call, in list order.
    entries.forEach {
        // An automatically generated name is saved blank.
        val name = if (it.nameIsAuto) "" else it.name.trim()
        repository.addItem(name, it.category, it.photoUri, it.colours, it.crop)
    }
}
