/*
 * Checks the export item. With a photo it opens a chooser around a plain-text ACTION_SEND of the
 * display map; without one it only shows a toast.
 */
package com.example.exifscanpro

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuHelperTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun exportSharesTheDisplayMapAsText() {
        val activity = launchMain()
        MediaStoreProvider.pickImage(activity, makeJpeg(folder.root))

        optionsMenu(activity).performIdentifierAction(R.id.menu_export, 0)

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs API 33, so the deprecated form is used and
        // its warning suppressed.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        val lines = send.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
        // The file name line shows that export takes the full display map, including the entries
        // the list leaves out.
        assertTrue(lines.contains("Dateiname: urlaub.jpg"))
        assertTrue(lines.contains("Ausrichtung: 90° gedreht (rechts)"))
    }

    @Test
    fun exportWithoutAPhotoSaysSoAndStartsNothing() {
        val activity = launchMain()

        optionsMenu(activity).performIdentifierAction(R.id.menu_export, 0)

        assertEquals("Keine EXIF-Daten zum Exportieren", ShadowToast.getTextOfLatestToast())
        // Nothing is started when the map is empty.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
