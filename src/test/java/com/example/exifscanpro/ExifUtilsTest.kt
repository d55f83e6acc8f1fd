/*
 * Runs MainActivity against the media store of MediaStoreProvider and checks what picking, saving
 * and deleting EXIF show and write. Saved copies land below external storage in Pictures/EXIFScan
 * Pro under the picked file's name.
 */
package com.example.exifscanpro

import android.net.Uri
import android.os.Environment
import android.widget.Button
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExifUtilsTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * MediaStoreProvider stores each insert at RELATIVE_PATH/DISPLAY_NAME. ExifUtils passes the
     * relative path Pictures/EXIFScan Pro, and makeJpeg names the photo urlaub.jpg.
     */
    private val savedCopy
        get() = File(Environment.getExternalStorageDirectory(), "Pictures/EXIFScan Pro/urlaub.jpg")

    @Test
    fun pickingAPhotoListsGermanRowsAndItsFileInfo() {
        val activity = launchMain()
        val photo = makeJpeg(folder.root)

        MediaStoreProvider.pickImage(activity, photo)

        val rows = rows(activity).toMap()
        assertEquals("Testkamera X1", rows["Kameramodell"])
        assertEquals("90° gedreht (rechts)", rows["Ausrichtung"])
        assertEquals("15.07.2024, 18:30 Uhr", rows["Aufnahmedatum"])
        // The display map's name and size entries go to their own TextViews instead of list rows.
        assertTrue("Dateiname" !in rows && "Dateigröße" !in rows)
        assertEquals("urlaub.jpg", activity.findViewById<TextView>(R.id.textFileName).text.toString())
        assertEquals("${photo.length()} Bytes", activity.findViewById<TextView>(R.id.textFileSize).text.toString())
    }

    @Test
    fun aGooglePhotosUriIsRefusedAndTheListStays() {
        val activity = launchMain()
        MediaStoreProvider.pickImage(activity, makeJpeg(folder.root))
        val before = rows(activity)

        // A Google Photos authority is refused with a toast, and the rows of the earlier photo
        // stay.
        MediaStoreProvider.answerPicker(activity, Uri.parse("content://com.google.android.apps.photos.content/1"))

        assertEquals("Google Fotos wird nicht unterstützt", ShadowToast.getTextOfLatestToast())
        assertEquals(before, rows(activity))
    }

    @Test
    fun saveWritesACopyWithThePhotosTagsIntoThePicturesFolder() {
        val activity = launchMain()
        MediaStoreProvider.pickImage(activity, makeJpeg(folder.root))

        activity.findViewById<Button>(R.id.saveButton).performClick()

        assertEquals("Gespeichert: Bilder/EXIFScan Pro/urlaub.jpg", ShadowToast.getTextOfLatestToast())
        val copy = ExifInterface(savedCopy)
        assertEquals("Testkamera X1", copy.getAttribute(ExifInterface.TAG_MODEL))
        // Raw values are copied unchanged: the orientation stays "6", not its German label.
        assertEquals("6", copy.getAttribute(ExifInterface.TAG_ORIENTATION))
    }

    @Test
    fun deleteExifLoadsACopyWithoutTags() {
        val activity = launchMain()
        MediaStoreProvider.pickImage(activity, makeJpeg(folder.root))

        activity.findViewById<Button>(R.id.deleteExifButton).performClick()

        assertEquals("EXIF-Daten gelöscht", ShadowToast.getTextOfLatestToast())
        // clearExif passes an empty map, so every tag of ExifTags.ALL_TAGS is removed from the
        // copy while its image bytes remain.
        assertNull(ExifInterface(savedCopy).getAttribute(ExifInterface.TAG_MODEL))
        val rows = rows(activity).toMap()
        // The list now shows the cleared copy, so the rows for its tags are gone.
        assertTrue("Kameramodell" !in rows && "Aufnahmedatum" !in rows)
        assertNotEquals(0, savedCopy.length())
    }

    @Test
    fun aSaveThatFailsSaysSo() {
        val activity = launchMain()
        // A text file cannot carry EXIF. saveImageWithExif logs the failure and returns null,
        // which the save button reports.
        val notAnImage = File(folder.root, "notiz.txt").apply { writeText("kein Bild") }
        MediaStoreProvider.pickImage(activity, notAnImage)

        activity.findViewById<Button>(R.id.saveButton).performClick()

        assertEquals("Fehler beim Speichern", ShadowToast.getTextOfLatestToast())
    }
}
