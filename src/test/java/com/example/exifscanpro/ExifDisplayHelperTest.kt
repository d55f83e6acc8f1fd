/*
 * Checks translateValue and translateTag of ExifDisplayHelper against the German text each raw
 * value must become, including the fallbacks for malformed or unknown input.
 */
package com.example.exifscanpro

import com.example.exifscanpro.ExifDisplayHelper.translateValue
import org.junit.Assert.assertEquals
import org.junit.Test

class ExifDisplayHelperTest {

    @Test
    fun datesAreGermanAndABrokenDateIsNamed() {
        assertEquals("15.07.2024, 18:30 Uhr", translateValue("DateTimeOriginal", "2024:07:15 18:30:45"))
        assertEquals("Ungültiges Datum (gestern)", translateValue("DateTime", "gestern"))
    }

    @Test
    fun exposureTimesBelowOneSecondAreFractionsAndLongerOnesSeconds() {
        // 1/0.004 = 250, so 0.004 s reads as 1/250; one second or more stays a decimal.
        assertEquals("1/250 Sekunde", translateValue("ExposureTime", "0.004"))
        assertEquals("2.5 Sekunden", translateValue("ExposureTime", "2.5"))
    }

    @Test
    fun apexApertureAndExposureBiasAreConverted() {
        // An APEX aperture of 5 means an f-number of √2⁵ ≈ 5.66, shown as f/5.7; a bias of -2/3
        // rounds to -0.67.
        assertEquals("f/5.7", translateValue("ApertureValue", "5/1"))
        assertEquals("-0.67 EV (leicht unterbelichtet)", translateValue("ExposureBiasValue", "-2/3"))
    }

    @Test
    fun gpsCoordinatesBecomeDecimalDegreesUnlessAPartHasNoDenominator() {
        // 51 + 30/60 + 36/3600 = 51.51 degrees. The longitude's 24/0 part has a zero denominator.
        assertEquals("51.510000°", translateValue("GPSLatitude", "51/1,30/1,3600/100"))
        assertEquals("Ungültiges Format", translateValue("GPSLongitude", "13/1,24/0,0/1"))
    }

    @Test
    fun lensSpecificationShowsOneApertureOrARange() {
        assertEquals("24–70 mm, f/2.8–f/4.0", translateValue("LensSpecification", "24/1,70/1,28/10,40/10"))
        assertEquals("50–50 mm, f/1.8", translateValue("LensSpecification", "50/1,50/1,18/10,18/10"))
        // A part without a slash makes the whole value fall back to the raw text behind a prefix.
        assertEquals("Objektivdaten: 24,70/1,28/10,40/10", translateValue("LensSpecification", "24,70/1,28/10,40/10"))
    }

    @Test
    fun flashModeBitsAreNamedRight() {
        // 9 has bit 0 set (fired) and mode bits 01 (forced). 24 has bit 0 clear and mode bits 11
        // (auto).
        assertEquals("Blitz ausgelöst, Blitz erzwungen", translateValue("Flash", "9"))
        assertEquals("Blitz nicht ausgelöst, Automodus", translateValue("Flash", "24"))
    }

    @Test
    fun unknownCodesKeepTheirValueAndUnknownTagsPassThrough() {
        assertEquals("Unbekannte Ausrichtung (9)", translateValue("Orientation", "9"))
        assertEquals("irgendwas", translateValue("Unbekannt", "irgendwas"))
    }

    @Test
    fun labelsMapToTagsAndBack() {
        assertEquals("Kameramodell", ExifDisplayHelper.translateTag("Model"))
        assertEquals("FooTag", ExifDisplayHelper.translateTag("FooTag"))
        assertEquals("Model", ExifDisplayHelper.LABEL_TO_TAG["Kameramodell"])
    }
}
