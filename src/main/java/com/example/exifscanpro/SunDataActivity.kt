/*
 * Shows today's sunrise and sunset for a typed place or for the device's newest last known
 * position. Both paths end in showSunTimes, which fills the three TextViews. The typed path first
 * resolves the place through Geocoder and showPlace. The GPS path first needs a location
 * permission and, after asking for it, runs again from onRequestPermissionsResult. An empty field,
 * an unknown place or a missing fix ends in a toast and leaves the texts unchanged.
 */
package com.example.exifscanpro

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import org.shredzone.commons.suncalc.SunTimes
import java.io.IOException
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Today's sunrise and sunset for a typed place (Geocoder) or for the device's last known position.
 */
class SunDataActivity : AppCompatActivity() {

    private lateinit var editTextLocation: EditText
    private lateinit var sunriseText: TextView
    private lateinit var sunsetText: TextView
    private lateinit var sourceText: TextView
    /**
     * SunDataActivityTest reaches this private field by its name through reflection, so renaming
     * it breaks that test.
     */
    private lateinit var geocoder: Geocoder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sun_data)

        editTextLocation = findViewById(R.id.editTextLocation)
        sunriseText = findViewById(R.id.sunriseText)
        sunsetText = findViewById(R.id.sunsetText)
        sourceText = findViewById(R.id.sourceText)
        geocoder = Geocoder(this, Locale.GERMANY)

        findViewById<Button>(R.id.buttonFetchByLocation).setOnClickListener { fetchByLocation() }
        findViewById<Button>(R.id.buttonRefreshGps).setOnClickListener { fetchByGps() }
    }

    private fun fetchByLocation() {
        val place = editTextLocation.text.toString().trim()
        if (place.isEmpty()) {
            Toast.makeText(this, "Bitte einen Ort eingeben", Toast.LENGTH_SHORT).show()
            return
        }

        // From API 33 the lookup is asynchronous. Both callbacks go through runOnUiThread because
        // showPlace touches views and shows toasts, and a geocoder error counts as "not found".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(place, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    runOnUiThread { showPlace(place, addresses.firstOrNull()) }
                }

                override fun onError(errorMessage: String?) {
                    runOnUiThread { showPlace(place, null) }
                }
            })
        } else {
            // Older APIs block on this thread. An IOException or an empty result gives null, which
            // showPlace reports as "not found".
            val address = try {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(place, 1)?.firstOrNull()
            } catch (e: IOException) {
                null
            }
            showPlace(place, address)
        }
    }

    private fun showPlace(place: String, address: Address?) {
        if (address == null) {
            Toast.makeText(this, "Ort nicht gefunden: $place", Toast.LENGTH_SHORT).show()
            return
        }

        // The label falls back from locality to feature name to the text as typed, e.g. "Ort:
        // Berlin".
        showSunTimes(address.latitude, address.longitude, "Ort: ${address.locality ?: address.featureName ?: place}")
    }

    private fun fetchByGps() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either permission is enough. Otherwise both are requested and the method returns; a
        // refusal shows nothing.
        if (permissions.none { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(this, permissions, LOCATION_REQUEST)
            return
        }

        val locationManager = getSystemService(LocationManager::class.java)
        // Keeps the newest last known fix across all enabled providers; having no fix at all gives
        // null.
        val location = locationManager.getProviders(true)
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        if (location == null) {
            Toast.makeText(this, "Keine Position bekannt", Toast.LENGTH_SHORT).show()
            return
        }

        // Locale.GERMAN gives a decimal comma, so 48.137 shows as "48,1370".
        showSunTimes(
            location.latitude,
            location.longitude,
            String.format(Locale.GERMAN, "GPS-Position: %.4f, %.4f", location.latitude, location.longitude)
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            fetchByGps()
        }
    }

    private fun showSunTimes(latitude: Double, longitude: Double, source: String) {
        // oneDay limits the search to 24 hours from the start of today, so rise or set can be
        // null.
        val times = SunTimes.compute().today().oneDay().at(latitude, longitude).execute()
        sunriseText.text = "Sonnenaufgang: " + formatTime(times.rise, times)
        sunsetText.text = "Sonnenuntergang: " + formatTime(times.set, times)
        sourceText.text = source
    }

    /**
     * A null time is explained instead: the sun is always up, always down, or there is simply no
     * such event in the window.
     */
    private fun formatTime(time: ZonedDateTime?, times: SunTimes): String = when {
        time != null -> time.format(DateTimeFormatter.ofPattern("HH:mm 'Uhr'", Locale.GERMAN))
        times.isAlwaysUp -> "heute keiner, die Sonne geht nicht unter"
        times.isAlwaysDown -> "heute keiner, die Sonne geht nicht auf"
        else -> "heute keiner"
    }

    private companion object {
        /**
         * Request code that onRequestPermissionsResult matches before it retries fetchByGps.
         */
        const val LOCATION_REQUEST = 1
    }
}
