/*
 * Checks that loadSafeBitmap shrinks large images and returns null for a Uri it cannot open.
 */
package com.example.exifscanpro

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoadSafeBitmapTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aLargeImageIsSubsampledBelow2048Pixels() {
        val photo = makeJpeg(folder.root, tags = emptyMap(), width = 4100, height = 100)

        val bitmap = loadSafeBitmap(context, Uri.fromFile(photo))!!

        // A factor of 2 would leave 2050 px, which is above 2048. The expected 1025 × 25 is 4100/4
        // by 100/4.
        assertEquals(1025, bitmap.width)
        assertEquals(25, bitmap.height)
    }

    @Test
    fun anUnreadableUriGivesNull() {
        assertNull(loadSafeBitmap(context, Uri.fromFile(File(folder.root, "fehlt.jpg"))))
    }
}
