package com.selvelor.macat.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One catalogued item; its photo lives in [PhotoStore] under [photoFileName]. An id of 0 means new. */
@Entity(tableName = "items")
data class Item(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val category: String,
    val photoFileName: String,
    val createdAt: Long,
    @ColumnInfo(name = "colour") val colours: List<Colour> = emptyList(),
    val cropLeft: Float? = null,
    val cropTop: Float? = null,
    val cropRight: Float? = null,
    val cropBottom: Float? = null,
    val isFavourite: Boolean? = false,
    val deletedAt: Long? = null,
) {
    /** The framing crop, or null when the photo is shown whole. */
    val crop: CropRect?
        get() = if (cropLeft == null || cropTop == null || cropRight == null || cropBottom == null) null
        else CropRect(cropLeft, cropTop, cropRight, cropBottom)
}

/** A category name; the table is seeded by [SEED_CATEGORIES_CALLBACK]. */
@Entity(tableName = "categories")
data class Category(@PrimaryKey val name: String)

/** The palette the app names; [rgb] is the swatch and the reference for detection. */
enum class Colour(val label: String, val rgb: Int) {
    RED("Red", 0xD32F2F),
    ORANGE("Orange", 0xF57C00),
    YELLOW("Yellow", 0xFBC02D),
    GREEN("Green", 0x388E3C),
    BLUE("Blue", 0x1976D2),
    PURPLE("Purple", 0x7B1FA2),
    PINK("Pink", 0xF06292),
    BROWN("Brown", 0x795548),
    BLACK("Black", 0x212121),
    GREY("Grey", 0x9E9E9E),
    WHITE("White", 0xFAFAFA),
}

/** Stores a colour list in column `colour` as comma-separated names. */
class ColourListConverter {
    @androidx.room.TypeConverter
    fun toStored(colours: List<Colour>): String = colours.joinToString(",") { it.name }

    /** Null or blank reads as empty; unknown names are skipped. */
    @androidx.room.TypeConverter
    fun fromStored(stored: String?): List<Colour> =
        stored.orEmpty().split(',').mapNotNull { n -> Colour.entries.find { it.name == n.trim() } }
}
