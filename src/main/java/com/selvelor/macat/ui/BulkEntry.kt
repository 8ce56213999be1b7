package com.selvelor.macat.ui

import android.net.Uri
import com.selvelor.macat.data.Colour
import com.selvelor.macat.data.CropRect
import com.selvelor.macat.data.Item

/** One photo of a bulk add, not saved yet; [nameIsAuto] while the user has not typed a name. */
data class BulkEntry(
    val id: Long,
    val photoUri: Uri,
    val name: String,
    val nameIsAuto: Boolean,
    val category: String,
    val colours: List<Colour>,
    val crop: CropRect?,
) {
    /** Names the entry from its colours and category while its name is automatic. */
    fun autoNamed(): BulkEntry = if (nameIsAuto) copy(name = autoName(colours, category)) else this
}

/** The name an item without one goes by, e.g. "Red and blue toys". */
fun autoName(colours: List<Colour>, category: String): String =
    (colours.take(2).joinToString(" and ") { it.label.lowercase() } + " " + category.lowercase()).trim()
        .replaceFirstChar { it.uppercase() }.ifEmpty { "Item" }

/** The item's name, or its automatic name when it has none. */
val Item.displayName: String get() = name.ifBlank { autoName(colours, category) }
