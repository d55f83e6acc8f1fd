/*
 * Drives the popup menu of each row in MainActivity's EXIF list. The info item opens a dialog with
 * the tag's description, and the delete item asks for confirmation before removing the row. A
 * confirmed deletion also drops the tag from the next saved copy.
 */
package com.example.exifscanpro

import android.app.Dialog
import android.os.Environment
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RowMenuTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** Picks the test photo, opens the menu of the row [label] and chooses [itemId]; returns the dialog. */
    private fun chooseInRowMenu(activity: MainActivity, label: String, itemId: Int): Dialog {
        MediaStoreProvider.pickImage(activity, makeJpeg(folder.root))
        val listView = activity.findViewById<ListView>(R.id.listView)
        // indexOfFirst gives -1 for a label that isn't listed, so callers must pass a label that
        // the test photo has.
        val row = listView.adapter.getView(rows(activity).indexOfFirst { it.first == label }, null, listView)
        row.findViewById<ImageButton>(R.id.optionsMenuButton).performClick()
        // The item is chosen on the popup the row's button opened last, and the dialog shown last
        // is returned.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(itemId, 0)
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun infoShowsTheLabelAndItsDescriptionAndOkCloses() {
        val activity = launchMain()

        val dialog = chooseInRowMenu(activity, "Kameramodell", R.id.menu_info)

        assertEquals("Kameramodell", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals("Modellbezeichnung der Kamera.", dialog.findViewById<TextView>(R.id.dialogMessage).text.toString())
        dialog.findViewById<Button>(R.id.okButton).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun deleteThenCancelKeepsTheRow() {
        val activity = launchMain()

        val dialog = chooseInRowMenu(activity, "Kameramodell", R.id.menu_delete)
        // The confirmation text names the label being deleted.
        assertTrue(dialog.findViewById<TextView>(R.id.textMessage).text.contains("Kameramodell"))
        dialog.findViewById<Button>(R.id.buttonCancel).performClick()

        assertFalse(dialog.isShowing)
        // Cancel dismisses the dialog without touching the data, so the value is still listed.
        assertEquals("Testkamera X1", rows(activity).toMap()["Kameramodell"])
    }

    @Test
    fun deleteThenConfirmRemovesTheRowAndASaveLeavesTheTagOut() {
        val activity = launchMain()

        val dialog = chooseInRowMenu(activity, "Kameramodell", R.id.menu_delete)
        dialog.findViewById<Button>(R.id.buttonConfirm).performClick()

        assertTrue("Kameramodell" !in rows(activity).toMap())
        activity.findViewById<Button>(R.id.saveButton).performClick()
        val copy = ExifInterface(File(Environment.getExternalStorageDirectory(), "Pictures/EXIFScan Pro/urlaub.jpg"))
        // The saved copy lacks Model yet keeps Orientation. Deletion therefore edits the tag map
        // handed to saving, not only the list.
        assertNull(copy.getAttribute(ExifInterface.TAG_MODEL))
        assertEquals("6", copy.getAttribute(ExifInterface.TAG_ORIENTATION))
    }
}
