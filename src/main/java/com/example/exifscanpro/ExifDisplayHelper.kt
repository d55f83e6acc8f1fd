package com.example.exifscanpro

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Stateless lookup of German labels and value texts. Tags and values arrive as raw strings, and
 * anything not recognised is passed through unchanged rather than rejected.
 */
object ExifDisplayHelper {

    // Deutsche Bezeichnungen der EXIF-Tags
    val TAG_LABELS = mapOf(
        // Existing / Core
        "DateTimeOriginal" to "Aufnahmedatum",

        "ApertureValue" to "Blende",
        "FNumber" to "Blendenzahl (F-Nummer)",
        "FocalLength" to "Brennweite",
        "ExposureTime" to "Belichtungszeit",
        "PhotographicSensitivity" to "ISO-Wert",
        "ImageWidth" to "Bildbreite",
        "ImageLength" to "Bildhöhe",
        "Orientation" to "Ausrichtung",
        "BrightnessValue" to "Helligkeitswert",
        "Contrast" to "Kontrast",
        "WhiteBalance" to "Weißabgleich",
        "Flash" to "Blitz",
        "ExifVersion" to "EXIF-Version",
        "Artist" to "Künstler",
        "Copyright" to "Urheberrecht",

        // Camera / Device
        "Make" to "Hersteller",
        "Model" to "Kameramodell",

        // Lens / Optical
        "LensModel" to "Objektiv-Modell",
        "LensSpecification" to "Objektiv-Spezifikation",
        "LensMake" to "Objektiv-Hersteller",
        "LensSerialNumber" to "Objektiv-Seriennummer",

        // Exposure / Camera Settings
        "ExposureBiasValue" to "Belichtungskorrektur",
        "ExposureIndex" to "Belichtungsindex",
        "ExposureMode" to "Belichtungsmodus",
        "ExposureProgram" to "Belichtungsprogramm",
        "Software" to "Software",

        // Image Format / Compression / Color
        "BitsPerSample" to "Bits pro Sample",
        "ColorSpace" to "Farbraum",
        "Compression" to "Kompression",
        "CustomRendered" to "Benutzerdefiniertes Rendering",
        "DateTimeDigitized" to "Datum/Zeit (digitalisiert)",
        "DateTime" to "Erstelldatum",
        "FocalPlaneResolutionUnit" to "Auflösungseinheit der Brennebene",
        "FocalPlaneXResolution" to "X-Auflösung der Brennebene",
        "FocalPlaneYResolution" to "Y-Auflösung der Brennebene",
        "JPEGInterchangeFormat" to "JPEG-Austauschformat",
        "JPEGInterchangeFormatLength" to "JPEG-Austauschformatlänge",

        // Additional / Raw / Metadata
        "LightSource" to "Lichtquelle",
        "MaxApertureValue" to "Maximale Blende",
        "MeteringMode" to "Belichtungsmessmethode",
        "PhotometricInterpretation" to "Photometrische Interpretation",
        "PixelXDimension" to "Pixelbreite",
        "PixelYDimension" to "Pixelhöhe",
        "ResolutionUnit" to "Auflösungseinheit",
        "SamplesPerPixel" to "Samples pro Pixel",
        "SceneCaptureType" to "Szenenerfassungsart",
        "ShutterSpeedValue" to "Verschlusszeitwert",
        "SubSecTime" to "Subsekundenzeit",
        "SubSecTimeDigitized" to "Subsekundenzeit (digitalisiert)",
        "SubSecTimeOriginal" to "Subsekundenzeit (original)",
        "XResolution" to "X-Auflösung",
        "YResolution" to "Y-Auflösung",

        // Full ExifInterface tag list extras
        "CFAPattern" to "CFA-Muster",
        "ComponentsConfiguration" to "Komponenten-Konfiguration",
        "CompressedBitsPerPixel" to "Komprimierte Bits pro Pixel",
        "DefaultCropSize" to "Standard-Bildausschnitt",
        "DeviceSettingDescription" to "Geräteeinstellungen Beschreibung",
        "DigitalZoomRatio" to "Digitaler Zoomfaktor",
        "DNGVersion" to "DNG-Version",
        "FileSource" to "Dateiquelle",
        "FlashpixVersion" to "FlashPix-Version",
        "FlashEnergy" to "Blitzenergie",
        "FocalLengthIn35mmFilm" to "Brennweite (35mm-Äquivalent)",
        "GainControl" to "Belichtungsverstärkung",
        "Gamma" to "Gamma",
        "GPSAltitude" to "GPS-Höhe",
        "GPSAltitudeRef" to "GPS-Höhenreferenz",
        "GPSAreaInformation" to "GPS-Gebietsinformationen",
        "GPSDateStamp" to "GPS-Datum",
        "GPSDestBearing" to "GPS-Zielrichtung",
        "GPSDestDistance" to "GPS-Zielentfernung",
        "GPSDestLatitude" to "GPS-Zielbreitengrad",
        "GPSDestLongitude" to "GPS-Ziellängengrad",
        "GPSDifferential" to "GPS-Differential",
        "GPSDOP" to "GPS-DOP (Präzision)",
        "GPSImgDirection" to "GPS-Bildrichtung",
        "GPSLatitude" to "GPS-Breitengrad",
        "GPSLatitudeRef" to "GPS-Breitengrad-Referenz",
        "GPSLongitude" to "GPS-Längengrad",
        "GPSLongitudeRef" to "GPS-Längengrad-Referenz",
        "GPSMapDatum" to "GPS-Kartendatum",
        "GPSMeasureMode" to "GPS-Messmodus",
        "GPSProcessingMethod" to "GPS-Verarbeitungsmethode",
        "GPSSatellites" to "GPS-Satelliten",
        "GPSSpeed" to "GPS-Geschwindigkeit",
        "GPSSpeedRef" to "GPS-Geschwindigkeitsreferenz",
        "GPSStatus" to "GPS-Status",
        "GPSTimeStamp" to "GPS-Zeitstempel",
        "GPSTrack" to "GPS-Spur",
        "GPSTrackRef" to "GPS-Spurreferenz",
        "GPSVersionID" to "GPS-Versions-ID",
        "ImageDescription" to "Bildbeschreibung",
        "ImageUniqueID" to "Eindeutige Bildkennung",
        "InteroperabilityIndex" to "Interoperabilitätsindex",
        "MakerNote" to "Hersteller-Notiz",
        "NewSubfileType" to "Neuer Unterdateityp",
        "OECF" to "Optoelektronische Umsetzungsfunktion",
        "AspectFrame" to "ORF-Seitenverhältnisrahmen",
        "PlanarConfiguration" to "Planare Konfiguration",
        "PrimaryChromaticities" to "Primäre Chromatizitäten",
        "RelatedSoundFile" to "Zugehörige Audiodatei",
        "RowsPerStrip" to "Zeilen pro Streifen",
        "Saturation" to "Sättigung",
        "SceneType" to "Szenentyp",
        "SensingMethod" to "Erfassungsmethode",
        "Sharpness" to "Schärfe",
        "SpatialFrequencyResponse" to "Räumliche Frequenzantwort",
        "SpectralSensitivity" to "Spektrale Empfindlichkeit",
        "StripByteCounts" to "Streifen-Byte-Anzahl",
        "StripOffsets" to "Streifen-Offsets",
        "SubfileType" to "Unterdateityp",
        "SubjectArea" to "Motivbereich",
        "SubjectDistance" to "Motiventfernung",
        "SubjectDistanceRange" to "Entfernungsbereich",
        "SubjectLocation" to "Motivposition",
        "ThumbnailImageLength" to "Thumbnail-Höhe",
        "ThumbnailImageWidth" to "Thumbnail-Breite",
        "TransferFunction" to "Transferfunktion",
        "UserComment" to "Benutzerkommentar",
        "YCbCrCoefficients" to "Y Cb Cr-Koeffizienten",
        "YCbCrPositioning" to "Y Cb Cr-Positionierung",
        "YCbCrSubSampling" to "Y Cb Cr-Subsampling"
    )

    // Reverse Mapping (lazy initialized)
    val LABEL_TO_TAG: Map<String, String> by lazy {
        // Built on first access. If two tags ever share a label, associateBy keeps the entry
        // listed later, so that label maps back to only one tag.
        TAG_LABELS.entries.associateBy({ it.value }, { it.key })
    }

    /**
     * Translates a technical EXIF tag name into its German display name.
     */
    fun getDisplayName(tag: String): String = translateTag(tag)
    /**
     * Translate a technical EXIF tag name into its German display name.
     */
    fun translateTag(tag: String): String {
        // An unknown tag falls back to its own technical name, so the result is never null.
        return TAG_LABELS[tag] ?: tag
    }

    /**
     * Translates abbreviations or code values into properly readable strings.
     */
    @Throws(IOException::class)
    fun translateValue(tag: String, value: String): String {
        // Dispatch is on the technical tag name, not the German label, so this must be called with
        // the original key. Unmatched tags return the value untouched.
        return when (tag) {

            "DateTimeOriginal", "DateTimeDigitized", "DateTime" -> {
                formatExifDate(value)
            }

            "FocalLength" -> {
                // Brennweite als Dezimalwert in mm
                val formatted = parseRational(value)
                // parseRational yields null for unparseable input or a zero denominator. For
                // example, "50/1" becomes "50.0 mm".
                if (formatted != null) "$formatted mm" else "Ungültige Brennweite ($value)"
            }

            "ExposureTime" -> {
                // Expects a plain decimal string. A value written as "n/d" does not parse here and
                // ends in the invalid text.
                val seconds = value.toDoubleOrNull()
                if (seconds != null) {
                    // Whole and longer times keep one decimal, so 2.5 becomes "2.5 Sekunden".
                    // Locale.US already gives a dot.
                    if (seconds >= 1.0) {
                        "${String.format(Locale.US, "%.1f", seconds).replace(",", ".")} Sekunden"
                    } else {
                        // Shown as the rounded reciprocal: 0.004 gives 1/250, and 0.003 gives
                        // 1/333. A zero time gives an infinite reciprocal, which roundToInt clamps
                        // to Int.MAX_VALUE.
                        val fraction = (1 / seconds).roundToInt()
                        "1/${fraction} Sekunde"
                    }
                } else "Ungültige Belichtungszeit ($value)"
            }

            "ExposureProgram" -> when(value) {
                "0" -> "Nicht definiert"
                "1" -> "Manuell"
                "2" -> "Normalprogramm"
                "3" -> "Blendenpriorität"
                "4" -> "Verschlusspriorität"
                "5" -> "Kreativprogramm"
                "6" -> "Action-Programm"
                "7" -> "Porträt"
                "8" -> "Landschaft"
                else -> "Unbekanntes Belichtungsprogramm ($value)"
            }

            "MeteringMode" -> formatMeteringMode(value)

            "Flash" -> when(value) {
                "0" -> "Blitz nicht ausgelöst"
                "1" -> "Blitz ausgelöst"
                "5" -> "Blitz ausgelöst, Rückblitz"
                "7" -> "Blitz ausgelöst, Rückblitz, Automodus"
                "8" -> "Blitz nicht ausgelöst, Automodus"
                "9" -> "Blitz ausgelöst, Automodus"
                "13" -> "Blitz ausgelöst, Rückblitz, Automodus"
                "16" -> "Blitz nicht ausgelöst, Blitz automatisch unterdrückt"
                "24" -> "Blitz nicht ausgelöst, Blitz unterdrückt"
                "25" -> "Blitz ausgelöst, Blitz unterdrückt"
                "29" -> "Blitz ausgelöst, Rückblitz, Blitz unterdrückt"
                "32" -> "Blitzfunktion verfügbar, aber nicht ausgelöst"
                "65" -> "Blitz ausgelöst, Rotaugenreduktion"
                "69" -> "Blitz ausgelöst, Rückblitz, Rotaugenreduktion"
                "71" -> "Blitz ausgelöst, Rückblitz, Automodus, Rotaugenreduktion"
                "73" -> "Blitz ausgelöst, Automodus, Rotaugenreduktion"
                "77" -> "Blitz ausgelöst, Rückblitz, Automodus, Rotaugenreduktion"
                "89" -> "Blitz ausgelöst, Blitz unterdrückt, Rotaugenreduktion"
                else -> "Unbekannter Blitzwert ($value)"
            }

            "ResolutionUnit" -> formatResolutionUnit(value)

            "JPEGInterchangeFormat" -> formatJpegInterchangeFormat(value)

            "PixelXDimension" -> "$value Pixel"

            "PixelYDimension" -> "$value Pixel"

            "ExposureMode" -> when(value) {
                "0" -> "Automatisch"
                "1" -> "Manuell"
                "2" -> "Auto mit Priorität"
                else -> "Unbekannter Belichtungsmodus ($value)"
            }

            "ComponentsConfiguration" -> formatComponentsConfiguration(value)

            "FlashpixVersion" -> formatFlashpixVersion(value)

            "Orientation" -> when (value) {
                "0" -> "Nicht definiert oder unbekannt"
                "1" -> "Normal"
                "2" -> "Horizontal gespiegelt"
                "3" -> "180° gedreht"
                "4" -> "Vertikal gespiegelt"
                "5" -> "90° gedreht, gespiegelt"
                "6" -> "90° gedreht (rechts)"
                "7" -> "270° gedreht, gespiegelt"
                "8" -> "90° gedreht (links)"
                else -> "Unbekannte Ausrichtung ($value)"
            }

            "WhiteBalance" -> when (value) {
                "0" -> "Automatisch"
                "1" -> "Manuell"
                else -> "Unbekannter Weißabgleich ($value)"
            }

            "SceneCaptureType" -> formatSceneCaptureType(value)

            "ExposureBiasValue" -> formatExposureBiasVerbose(value)

            "XResolution" , "YResolution" -> formatResolution(value)

            "FocalLengthIn35mmFilm" -> formatFocalLength35mm(value)

            "GPSAltitude" -> formatGpsAltitude(value)

            "BitsPerSample" -> formatBitsPerSample(value)

            "ColorSpace" -> when (value) {
                "1" -> "sRGB"
                "65535" -> "Unkalibriert"
                else -> "Unbekannter Farbraum ($value)"
            }

            "SamplesPerPixel" -> formatSamplesPerPixel(value)

            "SubSecTime", "SubSecTimeDigitized", "SubSecTimeOriginal" -> formatSubSecTime(value)

            "LightSource" -> formatLightSource(value)

            "CustomRendered" -> when (value) {
                "0" -> "Normal verarbeitet"
                "1" -> "Benutzerdefiniert verarbeitet"
                else -> "Unbekannter Renderstatus ($value)"
            }

            "PhotometricInterpretation" -> formatPhotometricInterpretation(value)

            "LensSpecification" -> {
                // Expects comma-separated "n/d" items. Items with a zero denominator are dropped,
                // so the count no longer equals four and the raw fallback text is used.
                val parts = value.split(",").mapNotNull {
                    val fraction = it.split("/").mapNotNull { part -> part.toDoubleOrNull() }
                    if (fraction[1] != 0.0) fraction[0] / fraction[1] else null
                }
                // Order is min focal, max focal, min aperture, max aperture. For example,
                // "24/1,70/1,28/10,40/10" gives "24–70 mm, f/2.8–f/4.0".
                if (parts.size == 4) {
                    // toInt truncates, so 24.7 mm is shown as 24.
                    val minFocal = parts[0].toInt()
                    val maxFocal = parts[1].toInt()
                    // This format call uses the default locale, which may produce a decimal comma.
                    // The replace forces a dot.
                    val minAperture = "%.1f".format(parts[2]).replace(',', '.')

                    // Exact double comparison. Equal apertures show a single f-number with no
                    // range.
                    val apertureRange = if (parts[2] != parts[3]) {
                        "–f/${"%.1f".format(parts[3]).replace(',', '.')}"
                    } else {
                        ""
                    }

                    "${minFocal}–${maxFocal} mm, f/${minAperture}${apertureRange}"
                } else {
                    "Objektivdaten: $value"
                }
            }

            "ApertureValue", "MaxApertureValue" -> {
                // APEX-Wert in Blendenzahl umrechnen: f = 2^(AV/2)
                val apex = value.toFractionOrNull()
                // APEX value to f-number: AV 4 gives 2^2, shown as f/4.0, and AV 5 gives about
                // 5.66, shown as f/5.7. toFractionOrNull also accepts "5/1".
                val fNumber = apex?.let { Math.pow(2.0, it / 2.0) }
                if (fNumber != null) {
                    String.format(Locale.US, "f/%.1f", fNumber)
                } else {
                    "$value (ungültiger Blendenwert)"
                }
            }

            "ExifVersion" -> getExifVersionDescription(value)

            "GPSLatitude" -> formatGpsCoordinate(value)

            "GPSAltitudeRef" -> when (value) {
                "0" -> "Über dem Meeresspiegel"
                "1" -> "Unter dem Meeresspiegel"
                else -> "Unbekannter Höhenbezug ($value)"
            }

            "YCbCrPositioning" -> formatYCbCrPositioning(value)

            "InteroperabilityIndex" -> formatInteroperabilityIndex(value)

            "Contrast" -> when (value) {
                "0" -> "Normal"
                "1" -> "Weich"
                "2" -> "Hart"
                else -> "Unbekannter Kontrastwert ($value)"
            }

            "ShutterSpeedValue" -> formatShutterSpeedValue(value)

            "FileSource" -> formatFileSource(value)

        "GainControl" -> when(value) {
            "0" -> "Keine"
            "1" -> "Niedrige Verstärkung"
            "2" -> "Hohe Verstärkung"
            "3" -> "Niedrige Reduzierung"
            "4" -> "Hohe Reduzierung"
            else -> "Unbekannter Gain-Wert ($value)"
        }

        "GPSLongitude" -> formatGpsCoordinate(value)

        "SensingMethod" -> formatSensingMethod(value)

        "Saturation" -> formatSaturation(value)

        "SceneType" -> formatSceneType(value)

        "JPEGInterchangeFormatLength" -> formatJpegInterchangeFormatLength(value)

        "ThumbnailImageWidth" -> "$value Pixel"
        "ThumbnailImageLength" -> "$value Pixel"

        "ImageWidth" -> "$value Pixel"
        "ImageLength" -> "$value Pixel"

        "Sharpness" ->  formatSharpness(value)

        "FocalPlaneResolutionUnit" -> when (value) {
            "1" -> "Keine Angabe"
            "2" -> "Zoll"
            "3" -> "cm"
            else -> "Unbekannte Einheit ($value)"
        }

        "FocalPlaneXResolution", "FocalPlaneYResolution" -> formatFocalPlaneResolution(value)

        "Compression" -> when (value) {
            "1" -> "Unkomprimiert"
            "6" -> "JPEG-Kompression"
            else -> "Unbekannte Komprimierung ($value)"
        }

        "BrightnessValue" -> getBrightnessDescription(value)

        "SubjectArea" -> formatSubjectArea(value)

        // Standard Rückgabe ohne Veränderung
            else -> value
        }
    }

    /**
     * Creates a new map with readable tags and translated values.
     */
    @Throws(IOException::class)
    fun translateExifData(exif: Map<String, String>): Map<String, String> {
        // If two source keys translate to the same label, toMap keeps the later pair and the
        // earlier one is lost.
        return exif.map { (key, value) ->
            translateTag(key) to translateValue(key, value)
        }.toMap()
    }

    /**
     * Accepts exactly one slash as numerator/denominator, or a plain decimal. "1/2/3", non-numeric
     * parts and a zero denominator all give null.
     */
    fun String.toFractionOrNull(): Double? {
        return if (this.contains("/")) {
            val parts = this.split("/")
            if (parts.size == 2) {
                val numerator = parts[0].toDoubleOrNull()
                val denominator = parts[1].toDoubleOrNull()
                if (numerator != null && denominator != null && denominator != 0.0) numerator / denominator else null
            } else null
        } else this.toDoubleOrNull()
    }

    fun formatExifDate(value: String): String {
        return try {
            // SimpleDateFormat is not thread-safe, so new instances are made on every call instead
            // of being shared. Parsing is lenient by default, so out-of-range fields roll over
            // instead of failing.
            val inputFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
            val date = inputFormat.parse(value)
            // Output drops the seconds and uses German day.month.year order with a trailing "Uhr".
            val outputFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm 'Uhr'", Locale.GERMANY)
            // Any parse failure, including text that does not match the EXIF pattern, is caught
            // below and turned into the invalid-date text.
            outputFormat.format(date!!)
        } catch (e: Exception) {
            "Ungültiges Datum ($value)"
        }
    }

    fun parseRational(value: String): String? {
        return try {
            if (value.contains("/")) {
                // Only the first two parts are used, so "1/2/3" is read as 1/2. A non-numeric part
                // throws NumberFormatException, which is caught and returns null.
                val parts = value.split("/").map { it.toDouble() }
                // A zero denominator returns null instead of formatting Infinity. For example,
                // "35/10" gives "3.5".
                if (parts[1] != 0.0) "%.1f".format(Locale.US, parts[0] / parts[1]).replace(",", ".") else null
            } else {
                "%.1f".format(Locale.US, value.toDouble()).replace(",", ".")
            }
        } catch (e: Exception) {
            null
        }
    }

    // Hilfsfunktion zur besseren übersichtlichkeit ;)
    private fun getBrightnessDescription(value: String): String {
        // Null means the value could not be parsed, which is reported as "Unbekannt".
        val evValue = parseRationalToDouble(value)
        // Bounds are strict, so each exact boundary falls into the darker class: 2.0 is "Hell",
        // 1.0 is "Normal", -1.0 is "Dunkel" and -2.0 is "Sehr dunkel".
        return when {
            evValue == null -> "Unbekannt"
            evValue > 2.0 -> "Sehr hell (${formatEv(evValue)})"
            evValue > 1.0 -> "Hell (${formatEv(evValue)})"
            evValue > -1.0 -> "Normal (${formatEv(evValue)})"
            evValue > -2.0 -> "Dunkel (${formatEv(evValue)})"
            else -> "Sehr dunkel (${formatEv(evValue)})"
        }
    }

    // Hilfsfunktion zur besseren übersichtlichkeit ;)
    private fun formatEv(ev: Double): String {
        // Locale.GERMAN gives a decimal comma, so 1.5 becomes "1,50 EV". This differs from the dot
        // used by the other numeric outputs.
        return String.format(Locale.GERMAN, "%.2f EV", ev)
    }

    // Hilfsfunktion zur besseren übersichtlichkeit ;)
    private fun parseRationalToDouble(rational: String?): Double? {
        // A null input is accepted and yields null, which the caller treats as unknown.
        if (rational == null) return null
        val parts = rational.split("/")
        // Exactly two parts are read as a fraction. Any other count falls back to a plain decimal,
        // so "1/2/3" gives null.
        return if (parts.size == 2) {
            val numerator = parts[0].toDoubleOrNull() ?: return null
            val denominator = parts[1].toDoubleOrNull() ?: return null
            // A zero denominator gives null rather than an infinite EV value.
            if (denominator == 0.0) null else numerator / denominator
        } else {
            rational.toDoubleOrNull()
        }
    }

}
