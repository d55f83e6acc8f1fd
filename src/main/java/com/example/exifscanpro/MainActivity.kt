/*
 * Lets the user pick an image with the system document picker, then shows a downscaled preview,
 * its file name and size, and a list of its EXIF entries. Each load fills two maps from
 * ExifUtils.readExifDual: a raw tag map and a map keyed by display labels. The list shows the
 * label map. Deleting a row removes it from both maps, and saving writes the raw map through
 * ExifUtils.saveImageWithExif. Clearing EXIF switches to the URI that ExifUtils.clearExif returns
 * and reloads everything from it. The nested adapter draws label/value rows with a per-row popup
 * menu, and top-level helpers decode the preview in two passes.
 */
package com.example.exifscanpro

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import java.io.InputStream
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var imageView: ImageView
    private lateinit var textFileName: TextView
    private lateinit var textFileSize: TextView
    private lateinit var listView: ListView
    private lateinit var adapter: ExifAdapter
    private lateinit var deleteExifButton: Button
    private lateinit var saveButton: Button

    /**
     * Stays null until the user picks an image, and the delete and save buttons do nothing while
     * it is null.
     */
    private var currentImageUri: Uri? = null
    /**
     * Holds the raw tags exactly as ExifUtils returned them. saveImage writes this map, so any tag
     * left in it is kept in the saved file.
     */
    private var currentRawExif: MutableMap<String, String> = mutableMapOf()
    /**
     * Keyed by display label. It also holds the file name and size entries, which updateExifList
     * hides. It is passed to MenuHelper for its menu actions.
     */
    private var currentDisplayExif: MutableMap<String, String> = mutableMapOf()

    private val selectImageLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                // Some providers do not offer persistable grants. A failure here is only logged,
                // and the image still loads for the current session.
                try {
                    contentResolver.takePersistableUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    Log.e("Permission", "Nicht dauerhaft erlaubt", e)
                }

                // URIs from this authority are rejected with a toast. return@let skips the
                // assignment below, so the image already on screen stays current.
                if (it.authority == "com.google.android.apps.photos.content") {
                    Toast.makeText(this, "Google Fotos wird nicht unterstützt", Toast.LENGTH_SHORT).show()
                    return@let
                }

                currentImageUri = it
                loadImageAndExifData(it)
            }
        }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val typeface = ResourcesCompat.getFont(this, R.font.semi_bold)
        val color = ContextCompat.getColor(this, R.color.d4)

        // Restyles every menu title with the semi-bold font and the d4 color. If the font fails to
        // load, only the color span is applied.
        for (i in 0 until menu.size()) {
            val item: MenuItem = menu.getItem(i)
            val spanString = SpannableString(item.title)
            if (typeface != null) {
                val span = CustomTypefaceSpan("", typeface)
                spanString.setSpan(span, 0, spanString.length, 0)
            }
            spanString.setSpan(ForegroundColorSpan(color), 0, spanString.length, 0)
            item.title = spanString
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_sun -> {
                val intent = Intent(this, SunDataActivity::class.java)
                startActivity(intent)
                return true
            }
            R.id.menu_tools -> {
                val intent = Intent(this, ToolsActivity::class.java)
                startActivity(intent)
                return true
            }
        }

        // Items other than the sun and tools entries go to MenuHelper with the current display
        // map. If it does not handle the item, the call falls back to the default handling.
        return if (MenuHelper.handleMenuItem(this, item, currentDisplayExif)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "EXIFScan Pro"

        // UI-Komponenten initialisieren
        imageView = findViewById(R.id.imageView)
        textFileName = findViewById(R.id.textFileName)
        textFileSize = findViewById(R.id.textFileSize)
        listView = findViewById(R.id.listView)
        deleteExifButton = findViewById(R.id.deleteExifButton)
        saveButton = findViewById(R.id.saveButton)

        // The adapter never deletes rows itself. Its callback always goes through the confirmation
        // dialog.
        adapter = ExifAdapter(this, mutableListOf(), onDelete = { label -> confirmDeleteTag(label) })
        listView.adapter = adapter

        // Bild auswählen Button
        val selectButton = findViewById<Button>(R.id.selectImageButton)
        selectButton.setOnClickListener {
            // These MIME types limit which files the picker offers.
            selectImageLauncher.launch(
                arrayOf("image/jpeg", "image/heic", "image/webp", "image/png")
            )
        }

        // EXIF löschen Button
        deleteExifButton.setOnClickListener {
            currentImageUri?.let { deleteExif(it) }
        }

        // Speichern Button
        saveButton.setOnClickListener {
            currentImageUri?.let { saveImage(it) }
        }
    }

    /**
     * The preview is drawn first. Then both maps are replaced with mutable copies, so later
     * deletions do not change the maps ExifUtils returned. The list and file info are refreshed
     * only after the maps are in place.
     */
    private fun loadImageAndExifData(uri: Uri) {
        imageView.setImageBitmap(loadSafeBitmap(this, uri))

        val (rawExif, displayExif) = ExifUtils.readExifDual(this, uri)
        currentRawExif = rawExif.toMutableMap()
        currentDisplayExif = displayExif.toMutableMap()

        updateExifList()
        displayFileInfo(uri)
    }

    private fun updateExifList() {
        // File name and size are already shown in their own text views, so they are left out of
        // the list.
        val filtered = currentDisplayExif.filterKeys {
            it != "Dateiname" && it != "Dateigröße"
        }.map { it.key to it.value }

        adapter.update(filtered)
    }

    private fun confirmDeleteTag(label: String) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_confirm_delete, null)
        val alertDialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        dialogView.findViewById<TextView>(R.id.textMessage).text =
            "Möchtest Du den Tag „$label“ wirklich löschen?"

        dialogView.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            alertDialog.dismiss()
        }

        dialogView.findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            // The raw tag is removed only when LABEL_TO_TAG has an entry for the label. For any
            // other label, only the displayed row disappears.
            currentDisplayExif.remove(label)
            ExifDisplayHelper.LABEL_TO_TAG[label]?.let { currentRawExif.remove(it) }
            updateExifList()
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    private fun deleteExif(uri: Uri) {
        // A null result means clearing failed and only shows the error toast. Otherwise the
        // activity switches to the returned URI and rereads its data.
        val newUri = ExifUtils.clearExif(this, uri)
        newUri?.let {
            currentImageUri = it
            loadImageAndExifData(it)
            Toast.makeText(this, "EXIF-Daten gelöscht", Toast.LENGTH_SHORT).show()
        } ?: Toast.makeText(this, "Fehler beim Löschen der EXIF-Daten", Toast.LENGTH_SHORT).show()
    }

    private fun saveImage(uri: Uri) {
        val savedUri = ExifUtils.saveImageWithExif(this, uri, currentRawExif)
        if (savedUri != null) {
            // Only the display name is read from the saved URI. The folder shown in the toast is
            // fixed text.
            val cursor = contentResolver.query(savedUri, null, null, null, null)
            val fileName = cursor?.use {
                val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (it.moveToFirst() && nameIndex != -1) it.getString(nameIndex) else "Unbekannt"
            } ?: "Unbekannt"

            val path = "Bilder/EXIFScan Pro/$fileName"
            Toast.makeText(this, "Gespeichert: $path", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Fehler beim Speichern", Toast.LENGTH_SHORT).show()
        }
    }

    private fun displayFileInfo(uri: Uri) {
        val cursor = contentResolver.query(uri, null, null, null, null)
        val (name, size) = cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            it.moveToFirst()
            val name = if (nameIndex != -1) it.getString(nameIndex) else "Unbekannt"
            val size = if (sizeIndex != -1) formatFileSize(it.getLong(sizeIndex)) else "Unbekannt"
            name to size
        } ?: ("Unbekannt" to "Unbekannt")

        textFileName.text = name
        textFileSize.text = size
    }

    /**
     * Uses binary units and a German locale, so the decimal separator is a comma. For example,
     * 1536 gives "1,50 KB", 1048576 gives "1,00 MB" and 500 gives "500 Bytes".
     */
    private fun formatFileSize(sizeInBytes: Long): String {
        val kb = 1024
        val mb = kb * 1024
        return when {
            sizeInBytes >= mb -> String.format(Locale.GERMAN, "%.2f MB", sizeInBytes.toDouble() / mb)
            sizeInBytes >= kb -> String.format(Locale.GERMAN, "%.2f KB", sizeInBytes.toDouble() / kb)
            else -> "$sizeInBytes Bytes"
        }
    }

    /**
     * Keeps its own items list. getCount and getItem are overridden, so update can swap in a new
     * list without touching the list passed to the base class.
     */
    class ExifAdapter(
        context: Context,
        private var items: List<Pair<String, String>>,
        private val onDelete: (String) -> Unit
    ) : ArrayAdapter<Pair<String, String>>(context, R.layout.item_exif_two_lines, items) {

        fun update(newItems: List<Pair<String, String>>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_exif_two_lines, parent, false)
            // The ViewHolder is stored in the view tag, so a recycled row skips its findViewById
            // lookups.
            val holder = view.tag as? ViewHolder ?: ViewHolder(view).also { view.tag = it }

            val (label, value) = items[position]
            holder.label.text = label
            holder.value.text = value

            // The listener is set again on every bind, so the label it captures always belongs to
            // the row currently shown.
            holder.menuButton.setOnClickListener {
                val wrapper = ContextThemeWrapper(context, R.style.PopupMenu)
                val popup = PopupMenu(wrapper, holder.menuButton)
                popup.menuInflater.inflate(R.menu.exif_item_menu, popup.menu)

                popup.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        R.id.menu_info -> {
                            // Finds the tag name by reverse lookup, taking the first TAG_LABELS
                            // entry whose value equals the label. If no entry matches, or no
                            // description is found, a fixed fallback text is shown.
                            val tagName = ExifDisplayHelper.TAG_LABELS.entries.firstOrNull {
                                it.value == label
                            }?.key

                            val description = tagName?.let {
                                ExifTagDescriptions.getDescription(it)
                            } ?: "Keine Beschreibung verfügbar."

                            val dialogView = LayoutInflater.from(context)
                                .inflate(R.layout.dialog_exif_description, null)

                            dialogView.findViewById<TextView>(R.id.dialogTitle).text = label
                            dialogView.findViewById<TextView>(R.id.dialogMessage).text = description

                            val dialog = AlertDialog.Builder(context).setView(dialogView).create()
                            dialogView.findViewById<Button>(R.id.okButton).setOnClickListener {
                                dialog.dismiss()
                            }
                            dialog.show()
                            true
                        }

                        R.id.menu_delete -> {
                            // Hands the label to the activity, which shows its confirmation
                            // dialog.
                            onDelete(label)
                            true
                        }

                        else -> false
                    }
                }

                popup.show()
            }

            return view
        }

        private class ViewHolder(view: View) {
            val label: TextView = view.findViewById(R.id.textLabel)
            val value: TextView = view.findViewById(R.id.textValue)
            val menuButton: ImageButton = view.findViewById(R.id.optionsMenuButton)
        }
    }
}

/**
 * The first pass decodes only the bounds into options. The second pass decodes pixels with the
 * sample size derived from them. An exception in either pass is logged and gives null, and so does
 * a stream that cannot be opened in the second pass.
 */
fun loadSafeBitmap(context: Context, uri: Uri): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }

    try {
        context.contentResolver.openInputStream(uri)?.use { input: InputStream ->
            BitmapFactory.decodeStream(input, null, options)
        }
    } catch (e: Exception) {
        Log.e("Bitmap", "Fehler beim Laden: $uri", e)
        return null
    }

    // Caps the preview at about 2048 pixels per side before the real decode.
    options.inSampleSize = calculateInSampleSize(options, 2048, 2048)
    options.inJustDecodeBounds = false

    return try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
    } catch (e: Exception) {
        Log.e("Bitmap", "Fehler beim Laden: $uri", e)
        null
    }
}

/**
 * Doubles the factor until both scaled sides fit the limits. For 6000x4000 against 2048: with 1,
 * 6000 is too wide; with 2, 3000 is still too wide; with 4, 1500x1000 fits, so the result is 4.
 * Images already within the limits get 1.
 */
private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    val (height, width) = options.outHeight to options.outWidth
    var inSampleSize = 1

    while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
        inSampleSize *= 2
    }

    return inSampleSize
}
