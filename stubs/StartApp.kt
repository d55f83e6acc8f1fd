/*
 * The start: does the host's part. Under Robolectric it launches the manifest's launcher activity
 * as the Android launcher does and prints what the screen shows. With -Dimage=<file> the photo is
 * put into the media-store stand-in and picked, so the rows printed are that photo's.
 *     mvn -q test -Dtest=StartApp [-Dimage=photo.jpg]
 */

package com.example.exifscanpro

import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        MediaStoreProvider.register()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()

        System.getProperty("image")?.let { MediaStoreProvider.pickImage(activity, File(it).absoluteFile) }

        println("== ${activity.supportActionBar?.title}")
        println("Datei: ${activity.findViewById<TextView>(R.id.textFileName).text}")
        println("Größe: ${activity.findViewById<TextView>(R.id.textFileSize).text}")
        val adapter = activity.findViewById<ListView>(R.id.listView).adapter
        for (i in 0 until adapter.count) {
            val (label, value) = adapter.getItem(i) as Pair<*, *>
            println("  $label: $value")
        }
        for (id in listOf(R.id.selectImageButton, R.id.deleteExifButton, R.id.saveButton)) {
            println("[${activity.findViewById<Button>(id).text}]")
        }
    }
}
