package com.example.exifscanpro

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.Toast

/**
 * Options-menu items that MainActivity does not handle itself.
 */
object MenuHelper {

    /**
     * menu_export hands the display map on as plain text, one "label: value" line per entry.
     * Returns false for any other item.
     */
    fun handleMenuItem(activity: Activity, item: MenuItem, exifData: Map<String, String>): Boolean {
        if (item.itemId != R.id.menu_export) return false

        if (exifData.isEmpty()) {
            Toast.makeText(activity, "Keine EXIF-Daten zum Exportieren", Toast.LENGTH_SHORT).show()
            return true
        }

        val text = exifData.entries.joinToString("\n") { "${it.key}: ${it.value}" }
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, "EXIF-Daten exportieren"))
        return true
    }
}
