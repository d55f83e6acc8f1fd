/*
 * Drives SunDataActivity with a set geocoder answer and a simulated GPS fix, and checks the texts
 * it shows. Times are compared as zero-padded "HH:mm Uhr" strings, where string order equals time
 * order.
 */
package com.example.exifscanpro

import android.Manifest
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowGeocoder
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SunDataActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(SunDataActivity::class.java).setup().get()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Types [place], lets the geocoder find it at the given position and taps the button. */
    private fun fetchFor(place: String, latitude: Double, longitude: Double) {
        val address = Address(Locale.GERMANY).apply {
            locality = place
            this.latitude = latitude
            this.longitude = longitude
        }
        // The geocoder is private, so it is reached by its field name to hand its shadow the
        // address to answer with.
        val geocoder = SunDataActivity::class.java.getDeclaredField("geocoder").apply { isAccessible = true }
        Shadow.extract<ShadowGeocoder>(geocoder.get(activity)).setFromLocation(listOf(address))
        activity.findViewById<EditText>(R.id.editTextLocation).setText(place)
        activity.findViewById<Button>(R.id.buttonFetchByLocation).performClick()
    }

    /**
     * Takes the first "HH:mm Uhr" in the text. The !! fails when the text holds no time, as in the
     * "heute keiner" cases.
     */
    private fun time(id: Int) = Regex("""\d\d:\d\d Uhr""").find(text(id))!!.value

    @Test
    fun aPlaceShowsSunriseBeforeSunsetAndNamesThePlace() {
        fetchFor("Berlin", 52.52, 13.405)

        assertTrue(time(R.id.sunriseText) < time(R.id.sunsetText))
        assertTrue(text(R.id.sourceText).contains("Berlin"))
    }

    @Test
    fun placesFarApartGiveDifferentTimes() {
        fetchFor("Berlin", 52.52, 13.405)
        val berlin = time(R.id.sunriseText)

        // A second lookup on the same activity overwrites the shown times.
        fetchFor("Tokio", 35.68, 139.77)

        assertNotEquals(berlin, time(R.id.sunriseText))
    }

    @Test
    fun anEmptyFieldShowsAToast() {
        activity.findViewById<Button>(R.id.buttonFetchByLocation).performClick()

        assertEquals("Bitte einen Ort eingeben", ShadowToast.getTextOfLatestToast())
        // The empty input is caught before any lookup, so the sunrise text stays empty.
        assertEquals("", text(R.id.sunriseText))
    }

    @Test
    fun aGpsPositionFillsTheTextsAndSaysGps() {
        // Fine location alone is enough, since the activity proceeds when either permission is
        // granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.137
            longitude = 11.575
            time = System.currentTimeMillis()
        }
        // simulateLocation makes this fix the GPS provider's last known location.
        shadowOf(activity.getSystemService(LocationManager::class.java))
            .simulateLocation(location)

        activity.findViewById<Button>(R.id.buttonRefreshGps).performClick()

        assertTrue(text(R.id.sourceText).startsWith("GPS"))
        // German formatting with four decimals turns 48.137 into 48,1370.
        assertTrue(text(R.id.sourceText).contains("48,1370"))
        assertTrue(time(R.id.sunriseText) < time(R.id.sunsetText))
    }
}
