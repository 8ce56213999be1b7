package com.selvelor.macat.ui

import android.content.Context
import coil3.request.ImageRequest
import coil3.request.transformations
import com.selvelor.macat.data.CropRect
import java.io.File

/** A Coil request for a photo file decoded at [size] px, cropped to [crop] where there is one. */
fun croppedPhotoModel(context: Context, file: File, crop: CropRect?, size: Int): ImageRequest =
    ImageRequest.Builder(context).data(file).size(size)
        .apply { if (crop != null) transformations(CropTransformation(crop)) }.build()
