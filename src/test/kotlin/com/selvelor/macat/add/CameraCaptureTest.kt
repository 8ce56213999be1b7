package com.selvelor.macat.add

import android.Manifest
import android.hardware.Camera
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.selvelor.macat.MainActivity
import com.selvelor.macat.app
import com.selvelor.macat.ui.add.CameraCaptureScreen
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
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    /** Robolectric's camera, handing over a JPEG where its own gives no bytes. */
    @Implements(Camera::class)
    class JpegCamera : ShadowCamera() {
        @Implementation
        override fun takePicture(s: Camera.ShutterCallback?, r: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val out = ByteArrayOutputStream()
            ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out)
            jpeg?.onPictureTaken(out.toByteArray(), null)
        }
    }

    @Test
    fun twoShotsThenDoneGiveTwoPhotos() {
        var taken = emptyList<Uri>()
        compose.runOnUiThread { compose.activity.setContent { CameraCaptureScreen(true, { taken = it }, {}) } }
        compose.waitForText("Grant permission")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        compose.onNodeWithText("Grant permission").performClick()
        compose.onNodeWithContentDescription("Take photo").performClick().performClick()
        compose.onNodeWithText("Done").performClick()
        assertEquals(2, taken.map { File(it.path!!).readBytes().size }.count { it > 100 })
    }
}
