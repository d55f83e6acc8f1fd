package com.example.exifscanpro

import android.os.Looper
import android.view.Menu
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.exifinterface.media.ExifInterface
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Writes a plain JPEG of the given size into [folder] and gives it [tags]. */
fun makeJpeg(
    folder: File,
    name: String = "urlaub.jpg",
    tags: Map<String, String> = mapOf(
        ExifInterface.TAG_MODEL to "Testkamera X1",
        ExifInterface.TAG_ORIENTATION to "6",
        ExifInterface.TAG_DATETIME_ORIGINAL to "2024:07:15 18:30:00"
    ),
    width: Int = 64,
    height: Int = 48
): File {
    val file = File(folder, name)
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file)
    val exif = ExifInterface(file)
    tags.forEach { (tag, value) -> exif.setAttribute(tag, value) }
    exif.saveAttributes()
    return file
}

/** Registers the media-store stand-in and starts MainActivity as the launcher does. */
fun launchMain(): MainActivity {
    MediaStoreProvider.register()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The rows that the EXIF list shows, as label to value. */
fun rows(activity: MainActivity): List<Pair<*, *>> {
    val adapter = activity.findViewById<ListView>(R.id.listView).adapter
    return (0 until adapter.count).map { adapter.getItem(it) as Pair<*, *> }
}

/** The options menu as the toolbar holds it. */
fun optionsMenu(activity: MainActivity): Menu {
    shadowOf(Looper.getMainLooper()).idle()
    return activity.findViewById<Toolbar>(R.id.toolbar).menu
}
