package com.selvelor.macat

import android.app.Application
import androidx.room.Room
import coil3.ImageLoader
import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.imageDecoderEnabled
import com.selvelor.macat.data.BackupManager
import com.selvelor.macat.data.CatalogueDatabase
import com.selvelor.macat.data.ColourDetector
import com.selvelor.macat.data.ItemRepository
import com.selvelor.macat.data.ItemSegmenter
import com.selvelor.macat.data.MIGRATION_1_2
import com.selvelor.macat.data.MIGRATION_2_3
import com.selvelor.macat.data.PhotoStore
import com.selvelor.macat.data.SEED_CATEGORIES_CALLBACK
import com.selvelor.macat.data.SettingsStore

/** Minimal manual DI: one place that wires Room + the repository for the whole app. */
class MaCatApp : Application(), SingletonImageLoader.Factory {
    /**
     * Lazy, so the database is built on first access, not at process start.
     */
    private val database: CatalogueDatabase by lazy {
        // Room needs every upgrade step listed, or opening an older schema fails.
        Room.databaseBuilder(this, CatalogueDatabase::class.java, "catalogue.db")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .addCallback(SEED_CATEGORIES_CALLBACK)
            .build()
    }

    /**
     * One instance shared by repository and backupManager.
     */
    private val photoStore: PhotoStore by lazy { PhotoStore(this) }

    val repository: ItemRepository by lazy {
        // inject the framework-dependent capabilities into the repository
        ItemRepository(database, photoStore, ColourDetector(this), ItemSegmenter(this))
    }

    val backupManager: BackupManager by lazy { BackupManager(this, database, photoStore) }

    val settings: SettingsStore by lazy { SettingsStore(this) }

    /** Photos decode through BitmapFactory, which Robolectric's legacy graphics serve (ImageDecoder they don't). */
    override fun newImageLoader(context: PlatformContext) = ImageLoader.Builder(context).imageDecoderEnabled(false).build()
}
