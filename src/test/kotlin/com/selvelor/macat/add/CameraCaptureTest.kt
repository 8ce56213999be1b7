/*
 * Checks that the bulk-add camera produces one entry per shot. A Robolectric shadow stands in for
 * Camera.takePicture so that each shot hands over a small real JPEG. Camera permission and a
 * camera entry are granted partway through the flow, two shots are taken, and the view model's
 * bulkEntries are read back to confirm that both photo files hold image bytes.
 */
package com.selvelor.macat.add

import android.Manifest
import android.hardware.Camera
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.MainActivity
import com.selvelor.macat.app
import com.selvelor.macat.ui.CatalogueViewModel
import com.selvelor.macat.waitForDescription
import com.selvelor.macat.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

@RunWith(AndroidJUnit4::class)
@Config(shadows = [CameraCaptureTest.JpegCamera::class])
class CameraCaptureTest {
    /**
     * The rule launches MainActivity; the class's Config installs JpegCamera for every Camera in
     * the test.
     */
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Robolectric's camera, handing over a JPEG where its own gives no bytes. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        // The shutter and raw callbacks are ignored; the JPEG callback, if any, receives an 8 x 8
        // black image encoded by ImageIO, synchronously during the call.
        @Implementation
        override fun takePicture(s: Camera.ShutterCallback?, r: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out)
            jpeg?.onPictureTaken(out.toByteArray(), null)
        }
    }

    @Test
    fun twoShotsThenDoneGiveTwoPhotoEntries() {
        compose.waitForText("Bulk add")
        compose.onNodeWithText("Bulk add").performClick()
        compose.onNodeWithText("Take photo").performClick()
        // The prompt appears because CAMERA is not granted yet; granting it and registering camera
        // 0 before the tap lets the preview open a camera.
        compose.waitForText("Grant permission")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        compose.onNodeWithText("Grant permission").performClick()
        // performClick returns the same node, so chaining it presses the shutter twice.
        compose.onNodeWithContentDescription("Take photo").performClick().performClick()
        compose.onNodeWithText("Done").performClick()
        compose.waitForDescription("Photo 2")
        // The view model is looked up in the activity's store, so this is the same instance the
        // screens use, and its entries can be read directly.
        val entries = ViewModelProvider(compose.activity)[CatalogueViewModel::class.java].bulkEntries.value
        // Both entries must have files over 100 bytes, which separates an encoded image from an
        // empty or near-empty file.
        assertEquals(2, entries.map { File(it.photoUri.path!!).readBytes().size }.count { it > 100 })
    }
}
