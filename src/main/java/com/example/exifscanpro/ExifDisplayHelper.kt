/*
 * Turns raw EXIF tag names and their string values into German display text. translateExifData
 * walks a tag-to-value map and, for each entry, pairs the label from translateTag with the text
 * from translateValue. translateValue picks a branch by tag name and either decodes the value
 * inline with a code table or hands it to one of the top-level format functions below the object.
 * Rational strings of the form "n/d" are parsed by several separate helpers, each with its own
 * rules for plain numbers, extra slashes and zero denominators. When a value cannot be read, most
 * branches return a fallback text that embeds or replaces the raw value. No mutable state is kept,
 * and the only cached value is the lazily built reverse label map.
 */
package com.example.exifscanpro

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Stateless singleton holding the tag label table and the dispatch for value formatting. Tags
 * missing from TAG_LABELS keep their technical name as label. Tags without a branch in
 * translateValue keep their raw value.
 */
object ExifDisplayHelper {

    // Deutsche Bezeichnungen der EXIF-Tags
    val TAG_LABELS = mapOf(
        // Core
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
        // Built on first access by inverting TAG_LABELS. If two tags ever shared one label,
        // associateBy would keep only the later tag for it, so labels should stay unique for this
        // lookup to round-trip.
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
        // Unknown tags fall back to the technical name itself, so callers always get a non-null
        // label.
        return TAG_LABELS[tag] ?: tag
    }

    /**
     * Translates abbreviations or code values into properly readable strings.
     */
    @Throws(IOException::class)
    fun translateValue(tag: String, value: String): String {
        // Dispatches on the technical tag name, not the German label, so callers must pass the key
        // before translation. Most inline tables compare the value as an exact string, so "01"
        // does not match "1" there. The separate format functions that use toIntOrNull do accept
        // such leading zeros.
        return when (tag) {

            "DateTimeOriginal", "DateTimeDigitized", "DateTime" -> {
                // All three date tags share the EXIF "yyyy:MM:dd HH:mm:ss" layout and so share one
                // parser.
                formatExifDate(value)
            }

            "FocalLength" -> {
                // Brennweite als Dezimalwert in mm
                val formatted = parseRational(value)
                // parseRational yields one decimal place, so "50/1" becomes "50.0 mm" and "183/10"
                // becomes "18.3 mm". A null result means the text was neither a number nor a
                // readable "n/d" pair.
                if (formatted != null) "$formatted mm" else "Ungültige Brennweite ($value)"
            }

            "ExposureTime" -> {
                val seconds = value.toDoubleOrNull()
                if (seconds != null) {
                    // Exposures of one second or longer are shown as decimal seconds, e.g. 2.0
                    // gives "2.0 Sekunden". Shorter ones are shown as a reciprocal fraction.
                    if (seconds >= 1.0) {
                        "${String.format(Locale.US, "%.1f", seconds).replace(",", ".")} Sekunden"
                    } else {
                        // The reciprocal is rounded to a whole denominator, e.g. 0.004 gives
                        // 1/0.004 = 250 and so "1/250 Sekunde". Likewise 0.0166 gives 60.24, which
                        // rounds to "1/60".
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
                "7" -> "Blitz ausgelöst, Rückblitz erkannt"
                "8" -> "Blitz nicht ausgelöst, Blitz erzwungen"
                "9" -> "Blitz ausgelöst, Blitz erzwungen"
                "13" -> "Blitz ausgelöst, Rückblitz, Blitz erzwungen"
                "16" -> "Blitz nicht ausgelöst, Blitz unterdrückt"
                "24" -> "Blitz nicht ausgelöst, Automodus"
                "25" -> "Blitz ausgelöst, Automodus"
                "29" -> "Blitz ausgelöst, Rückblitz, Automodus"
                "32" -> "Keine Blitzfunktion"
                "65" -> "Blitz ausgelöst, Rotaugenreduktion"
                "69" -> "Blitz ausgelöst, Rückblitz, Rotaugenreduktion"
                "71" -> "Blitz ausgelöst, Rückblitz erkannt, Rotaugenreduktion"
                "73" -> "Blitz ausgelöst, Blitz erzwungen, Rotaugenreduktion"
                "77" -> "Blitz ausgelöst, Rückblitz, Blitz erzwungen, Rotaugenreduktion"
                "89" -> "Blitz ausgelöst, Automodus, Rotaugenreduktion"
                else -> "Unbekannter Blitzwert ($value)"
            }

            "ResolutionUnit" -> formatResolutionUnit(value)

            "JPEGInterchangeFormat" -> formatJpegInterchangeFormat(value)

            "PixelXDimension" -> "$value Pixel"

            "PixelYDimension" -> "$value Pixel"

            "ExposureMode" -> when(value) {
                "0" -> "Automatisch"
                "1" -> "Manuell"
                "2" -> "Automatische Belichtungsreihe"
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
                // Expects comma-separated "n/d" items. Items that are not "n/d" or have a zero
                // denominator are dropped, so the count no longer equals four and the raw fallback
                // text is used.
                val parts = value.split(",").mapNotNull {
                    // Each comma-separated item is split at "/" and only numeric pieces are kept.
                    // An item with an extra slash or a non-numeric piece then does not yield
                    // exactly two numbers.
                    val fraction = it.split("/").mapNotNull { part -> part.toDoubleOrNull() }
                    // Example: "24/1,70/1,28/10,28/10" yields 24.0, 70.0, 2.8 and 2.8, in the
                    // order minimum focal length, maximum focal length, aperture at minimum,
                    // aperture at maximum.
                    if (fraction.size == 2 && fraction[1] != 0.0) fraction[0] / fraction[1] else null
                }
                // Exactly four usable values are required, because the output format reads all
                // four by position.
                if (parts.size == 4) {
                    // toInt truncates toward zero, so a focal length of 24.5 is shown as 24.
                    val minFocal = parts[0].toInt()
                    val maxFocal = parts[1].toInt()
                    // Formatting uses the default locale, and the comma replacement forces a
                    // decimal point, e.g. a German locale's "2,8" becomes "2.8".
                    val minAperture = "%.1f".format(parts[2]).replace(',', '.')

                    // The second aperture is appended only when it differs exactly from the first.
                    // So "24/1,105/1,35/10,56/10" gives "24–105 mm, f/3.5–f/5.6", while a
                    // fixed-aperture lens gives only "f/2.8".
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
                // Converts APEX to an f-number via 2^(AV/2). "4/1" gives 2^2 = 4.0, shown as
                // "f/4.0". "3" gives 2^1.5 ≈ 2.83, shown as "f/2.8". Both plain numbers and "n/d"
                // are accepted through toFractionOrNull.
                val fNumber = apex?.let { Math.pow(2.0, it / 2.0) }
                // A null here covers unreadable text, a zero denominator and values with more than
                // one slash.
                if (fNumber != null) {
                    // Locale.US keeps the decimal point independent of the device language.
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
        // Translates key and value of each entry independently. toMap keeps the iteration order of
        // the input. If two keys produce the same label, only the later value survives.
        return exif.map { (key, value) ->
            translateTag(key) to translateValue(key, value)
        }.toMap()
    }

    /**
     * Accepts either a plain number or exactly one "n/d" pair. "5/2" gives 2.5 and "7" gives 7.0.
     * "1/0", "1/2/3" and non-numeric parts all give null.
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

    /**
     * Any parse failure, including a null date, is caught and turned into the invalid-date text
     * that echoes the input.
     */
    fun formatExifDate(value: String): String {
        return try {
            // Input follows the EXIF layout with colons in the date part. DateFormat.parse reads
            // from the start of the string and ignores trailing characters. New formatter
            // instances per call mean no SimpleDateFormat is shared between threads.
            val inputFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US)
            val date = inputFormat.parse(value)
            // Output drops the seconds and appends "Uhr". Both formats use the default time zone,
            // so the clock time is carried over unchanged.
            val outputFormat = SimpleDateFormat("dd.MM.yyyy, HH:mm 'Uhr'", Locale.GERMANY)
            outputFormat.format(date!!)
        } catch (e: Exception) {
            "Ungültiges Datum ($value)"
        }
    }

    /**
     * Returns one-decimal text or null. "50/1" gives "50.0" and "7" gives "7.0". With more than
     * one slash, only the first two parts are used.
     */
    fun parseRational(value: String): String? {
        return try {
            if (value.contains("/")) {
                val parts = value.split("/").map { it.toDouble() }
                // A zero denominator yields null instead of formatting an infinite value.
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
        // Parses plain or "n/d" text. An unreadable value, a zero denominator or an extra slash
        // all give null and the "Unbekannt" text.
        val evValue = parseRationalToDouble(value)
        // Branches are checked top-down with strict comparisons, so each limit belongs to the band
        // below it. For example, exactly 2.0 is "Hell" and exactly -1.0 is "Dunkel".
        return when {
            evValue == null -> "Unbekannt"
            // Example: "25/10" gives 2.5, shown as "Sehr hell (2,50 EV)".
            evValue > 2.0 -> "Sehr hell (${formatEv(evValue)})"
            // Example: "15/10" gives 1.5, shown as "Hell (1,50 EV)".
            evValue > 1.0 -> "Hell (${formatEv(evValue)})"
            // Covers the open band from -1.0 up to and including 1.0, e.g. 0.0 gives "Normal (0,00
            // EV)".
            evValue > -1.0 -> "Normal (${formatEv(evValue)})"
            // Covers values from -2.0 up to and including -1.0. Anything at or below -2.0 falls to
            // "Sehr dunkel".
            evValue > -2.0 -> "Dunkel (${formatEv(evValue)})"
            else -> "Sehr dunkel (${formatEv(evValue)})"
        }
    }

    // Hilfsfunktion zur besseren übersichtlichkeit ;)
    private fun formatEv(ev: Double): String {
        // Locale.GERMAN puts a comma as decimal separator, unlike the Locale.US formatting used
        // for apertures and focal lengths.
        return String.format(Locale.GERMAN, "%.2f EV", ev)
    }

    // Hilfsfunktion zur besseren übersichtlichkeit ;)
    private fun parseRationalToDouble(rational: String?): Double? {
        // A null input yields null rather than an exception.
        if (rational == null) return null
        // Splitting happens before any check, so a plain number produces a single part and takes
        // the else branch.
        val parts = rational.split("/")
        return if (parts.size == 2) {
            // The early returns bail out of the whole function on a non-numeric part.
            val numerator = parts[0].toDoubleOrNull() ?: return null
            val denominator = parts[1].toDoubleOrNull() ?: return null
            // A zero denominator yields null, which callers render as "Unbekannt".
            if (denominator == 0.0) null else numerator / denominator
        } else {
            // Handles plain values such as "-1.5" or "3".
            rational.toDoubleOrNull()
        }
    }

}

/**
 * Works on the digits only, so "0232" and text with separators between the digits both reduce to
 * "0232".
 */
internal fun getExifVersionDescription(value: String?): String {
    // Null is reported as unknown rather than treated as an empty version.
    if (value == null) return "Unbekannt"
    // Removing non-digits also means a value with no digits reaches the else branch as an empty
    // string.
    val cleanValue = value.filter { it.isDigit() }

    // Only the listed four-digit codes are recognized. Others are reported together with the
    // filtered digits.
    return when (cleanValue) {
        "0220" -> "Version 2.2"
        "0221" -> "Version 2.21"
        "0230" -> "Version 2.3"
        "0231" -> "Version 2.31"
        "0232" -> "Version 2.32"
        else -> "Unbekannte Version ($cleanValue)"
    }
}

/**
 * Accepts only integer "n/d" text. A plain "0" or a decimal like "0.3/1" is reported as invalid.
 */
fun formatExposureBiasVerbose(value: String): String {
    val parts = value.split("/")
    // Exactly one slash is required. Both missing and extra slashes are rejected before parsing.
    if (parts.size != 2) return "Ungültiger Wert"

    // The elvis returns keep the integer parsing failure-tolerant without exceptions.
    val num = parts[0].toIntOrNull() ?: return "Ungültiger Wert"
    val den = parts[1].toIntOrNull() ?: return "Ungültiger Wert"

    // Delegates to the numeric overload, which also guards the zero denominator.
    return formatExposureBiasVerbose(num, den)
}

/**
 * Builds "signed EV value (verbal rating)". The sign and rating come from the same quotient.
 */
fun formatExposureBiasVerbose(numerator: Int, denominator: Int): String {
    // A zero denominator is rejected before dividing.
    if (denominator == 0) return "Ungültiger Wert"

    // Example: -2/3 gives about -0.667, formatted as "-0.67 EV" with the decimal separator of the
    // default locale.
    val ev = numerator.toDouble() / denominator.toDouble()
    val evText = when {
        // Exact zero gets its own "±0" form instead of "+0.00".
        ev == 0.0 -> "±0 EV"
        // Positive values carry an explicit plus sign. The format already prints the minus for
        // negatives.
        ev > 0 -> "+%.2f EV".format(ev)
        else -> "%.2f EV".format(ev)
    }

    // Checks run in order, so zero is caught before the minimal band that also contains it.
    val explanation = when {
        ev == 0.0 -> "keine Belichtungskorrektur"
        // Example: -1/3 ≈ -0.333 lies within ±0.4 and is rated "minimale Korrektur".
        ev >= -0.4 && ev <= 0.4 -> "minimale Korrektur"
        // Example: 2/3 ≈ 0.667 is rated "leicht überbelichtet".
        ev in 0.41..1.0 -> "leicht überbelichtet"
        ev in -1.0..-0.41 -> "leicht unterbelichtet"
        // Example: 5/3 ≈ 1.667 is rated "deutlich überbelichtet".
        ev in 1.01..2.0 -> "deutlich überbelichtet"
        ev in -2.0..-1.01 -> "deutlich unterbelichtet"
        // Example: 7/3 ≈ 2.333 is rated "stark überbelichtet". Values below -2.0 reach the final
        // else.
        ev > 2.0 -> "stark überbelichtet"
        else -> "stark unterbelichtet"
    }

    // Example output: "+0,67 EV (leicht überbelichtet)" under a German default locale.
    return "$evText ($explanation)"
}

/**
 * Needs exactly one "n/d" pair. A plain "72" has a single part and yields the invalid text.
 */
fun formatResolution(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toFloatOrNull()
        val den = parts[1].toFloatOrNull()
        if (num != null && den != null && den != 0f) {
            // "%.0f" rounds to whole units in the default locale, e.g. "300/1" gives "300 dpi" and
            // "7199/100" gives "72 dpi".
            return "%.0f dpi".format(num / den)
        }
    }
    return "Ungültige Auflösung"
}


/**
 * Same parsing rules as formatResolution, but without a fixed unit. The unit comes from
 * FocalPlaneResolutionUnit, which is formatted separately.
 */
fun formatFocalPlaneResolution(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toFloatOrNull()
        val den = parts[1].toFloatOrNull()
        if (num != null && den != null && den != 0f) {
            // Example: "4000/1" gives "4000 Pixel pro Einheit".
            return "%.0f".format(num / den) + " Pixel pro Einheit"
        }
    }
    return "Ungültiger Wert"
}

/**
 * Parsing to Int means "02" is treated like "2". Null or non-numeric input gives "Unbekannt".
 */
fun formatResolutionUnit(value: String?): String {
    return when (value?.toIntOrNull()) {
        2 -> "Zoll (inch)"
        3 -> "Zentimeter"
        1 -> "Keine Angabe"
        else -> "Unbekannt"
    }
}


/**
 * The value is the byte offset of the embedded JPEG thumbnail. Text that is not an Int, or that
 * overflows one, gives "Unbekannt".
 */
fun formatJpegInterchangeFormat(value: String?): String {
    val offset = value?.toIntOrNull() ?: return "Unbekannt"
    return "Offset zum JPEG-Bild: $offset Byte"
}

/**
 * Same Int rule as the offset formatter, for the byte length of that thumbnail.
 */
fun formatJpegInterchangeFormatLength(value: String?): String {
    val length = value?.toIntOrNull() ?: return "Unbekannt"
    return "Länge des eingebetteten JPEG-Bildes: $length Byte"
}

/**
 * Numeric lookup of the EXIF light source codes. Any code not listed, and any non-numeric text,
 * gives the generic unknown text.
 */
fun formatLightSource(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Unbekannt"
        1 -> "Tageslicht"
        2 -> "Fluoreszierend"
        3 -> "Glühlampe (Warmlicht)"
        4 -> "Blitz"
        9 -> "Feines Wetter"
        10 -> "Bewölkt"
        11 -> "Schatten"
        12 -> "Tageslicht-Leuchtstofflampe"
        13 -> "Kaltlicht-Leuchtstofflampe"
        17 -> "Standardlicht A"
        18 -> "Standardlicht B"
        19 -> "Standardlicht C"
        20 -> "D55"
        21 -> "D65"
        22 -> "D75"
        255 -> "Andere Lichtquelle"
        else -> "Unbekannte Lichtquelle"
    }
}

/**
 * Numeric lookup of the metering codes. The else branch also covers null and non-numeric input.
 */
fun formatMeteringMode(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Unbekannt"
        1 -> "Durchschnitt"
        2 -> "Mittenbetont"
        3 -> "Spotmessung"
        4 -> "Mehrfeld"
        5 -> "Teilbereich"
        6 -> "Unvollständig"
        255 -> "Andere"
        else -> "Unbekannter Modus"
    }
}

/**
 * Only codes 0 to 3 are mapped. Everything else, including null, is "Unbekannt".
 */
fun formatSceneCaptureType(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Standard"
        1 -> "Landschaft"
        2 -> "Porträt"
        3 -> "Nachtaufnahme"
        else -> "Unbekannt"
    }
}

/**
 * Converts an APEX shutter value Tv to seconds via t = 1 / 2^Tv. Only "n/d" text is accepted.
 */
fun formatShutterSpeedValue(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toDoubleOrNull()
        val den = parts[1].toDoubleOrNull()
        if (num != null && den != null && den != 0.0) {
            // APEX value to exposure time in seconds
            val apexValue = num / den
            // Example: "8/1" gives 1/2^8 = 1/256 s. "-1/1" gives 2^1 = 2 s.
            val shutterSpeed = 1.0 / 2.0.pow(apexValue)
            // One second or more is shown as decimal seconds. Faster speeds are shown as a
            // reciprocal. Both formats use the default locale.
            return if (shutterSpeed >= 1.0) {
                String.format("%.1f s", shutterSpeed)
            } else {
                // Example: Tv = 6.64 gives a reciprocal of about 99.7, printed rounded as "1/100
                // s".
                val reciprocal = 1 / shutterSpeed
                String.format("1/%.0f s", reciprocal)
            }
        }
    }
    // Reached for null-free text without exactly one slash, non-numeric parts or a zero
    // denominator.
    return "Ungültiger Verschlusswert"
}

/**
 * The value is shown as a decimal fraction by prefixing a dot, so "45" becomes ".45". Null, empty
 * and whitespace-only input all count as missing.
 */
fun formatSubSecTime(value: String?): String {
    return if (value.isNullOrBlank()) {
        "Keine Angabe"
    } else {
        "Bruchteile einer Sekunde: .$value"
    }
}

/**
 * Exact string match, so only the text "3" is recognized.
 */
fun formatFileSource(value: String?): String {
    return when (value) {
        "3" -> "Digitale Standbildkamera"
        else -> "Unbekannt oder nicht angegeben"
    }
}

/**
 * Accepts both plain numbers and "n/d" text. Null or blank input returns "Unbekannt" early.
 */
fun formatFocalLength35mm(value: String?): String {
    if (value.isNullOrBlank()) return "Unbekannt"

    // With a slash, getOrNull keeps a trailing "5/" from indexing out of range. The empty part
    // then fails to parse.
    return if (value.contains("/")) {
        val parts = value.split("/")
        val num = parts.getOrNull(0)?.toFloatOrNull()
        val den = parts.getOrNull(1)?.toFloatOrNull()

        // Example: "50/1" gives "50 mm (35mm-Äquivalent)". With more than one slash, only the
        // first two parts count.
        if (num != null && den != null && den != 0f) {
            "%.0f mm (35mm-Äquivalent)".format(num / den)
        } else {
            "Ungültiger Wert"
        }
    } else {
        // Example: "28" gives "28 mm (35mm-Äquivalent)". Non-numeric text gives the invalid text.
        value.toFloatOrNull()?.let { "%.0f mm (35mm-Äquivalent)".format(it) } ?: "Ungültiger Wert"
    }
}

/**
 * Maps the signed saturation codes -2 to 2. Null, non-numeric and out-of-range values give
 * "Unbekannt".
 */
fun formatSaturation(value: String?): String {
    return when (value?.toIntOrNull()) {
        -2 -> "Stark reduziert"
        -1 -> "Reduziert"
        0 -> "Normal"
        1 -> "Erhöht"
        2 -> "Stark erhöht"
        else -> "Unbekannt"
    }
}

/**
 * Exact string match on "1". Every other value, including null, shares one fallback.
 */
fun formatSceneType(value: String?): String {
    return when (value) {
        "1" -> "Direkt fotografierte Szene"
        else -> "Unbekannt oder keine Angabe"
    }
}

/**
 * Numeric lookup of the sharpness codes 0 to 2.
 */
fun formatSharpness(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Normal"
        1 -> "Weichgezeichnet"
        2 -> "Geschärft"
        else -> "Unbekannt"
    }
}

/**
 * Reads each character of the string as one raw component code, not as a digit.
 */
fun formatComponentsConfiguration(value: String?): String {
    if (value == null) return "Keine Angabe"

    // ISO-8859-1 maps each char to one byte. Characters with codes 0, 1, 2 and 3, for example,
    // give "Y, Cb, Cr, nicht vorhanden" in that order. A digit character such as '1' is byte 49
    // and so shows as "?".
    val order = value.toByteArray(Charsets.ISO_8859_1).joinToString(", ") { byte ->
        when (byte.toInt()) {
            0 -> "nicht vorhanden"
            1 -> "Y"
            2 -> "Cb"
            3 -> "Cr"
            4 -> "R"
            5 -> "G"
            6 -> "B"
            else -> "?"
        }
    }

    // The order of entries matches the character order in the value, so position in the output
    // equals component position.
    return "Komponentenreihenfolge: $order"
}

/**
 * Exact match on "0100". Any other spelling, including null, is reported as unknown.
 */
fun formatFlashpixVersion(value: String?): String {
    return when (value) {
        "0100" -> "Version 1.0"
        else -> "Unbekannte Version"
    }
}

/**
 * Exact match on the two index strings. Other values and null share the fallback.
 */
fun formatInteroperabilityIndex(value: String?): String {
    return when (value) {
        "R98" -> "Exif 2.1 (R98)"
        "THM" -> "Thumbnail-Format"
        else -> "Unbekannter Interoperabilitätsindex"
    }
}

/**
 * Numeric lookup. "1" and "01" both give "Zentriert".
 */
fun formatYCbCrPositioning(value: String?): String {
    return when (value?.toIntOrNull()) {
        1 -> "Zentriert"
        2 -> "Co-sited (benachbart)"
        else -> "Unbekannt"
    }
}

/**
 * Code 6 has no entry and falls to "Unbekannt" along with null and non-numeric input.
 */
fun formatSensingMethod(value: String?): String {
    return when (value?.toIntOrNull()) {
        1 -> "Nicht definiert"
        2 -> "Ein-Chip-Farb-Bereichssensor"
        3 -> "Zwei-Chip-Farb-Bereichssensor"
        4 -> "Drei-Chip-Farb-Bereichssensor"
        5 -> "Flächensensor ohne Farbe"
        7 -> "Zeilensensor"
        8 -> "Trilinearer Sensor"
        else -> "Unbekannt"
    }
}

/**
 * The number of integers found chooses how the area is shown. 2 means a point, 3 a circle with
 * radius, and 4 a rectangle.
 */
fun formatSubjectArea(value: String?): String {
    if (value == null) return "Keine Angabe"

    // Items are trimmed before parsing. Non-integer items are dropped, which can shrink the count
    // into a different or unknown shape. Example: "2000, 1500, 400" gives a circle centred at
    // (2000, 1500) with radius 400.
    val coords = value.split(",").mapNotNull { it.trim().toIntOrNull() }

    return when (coords.size) {
        2 -> "Position: (${coords[0]}, ${coords[1]})"
        3 -> "Kreisbereich: Zentrum=(${coords[0]}, ${coords[1]}), Radius=${coords[2]}"
        4 -> "Rechteck: x=${coords[0]}, y=${coords[1]}, Breite=${coords[2]}, Höhe=${coords[3]}"
        else -> "Unbekanntes Format"
    }
}

/**
 * Needs exactly two numeric parts with a nonzero second part. Plain numbers and null both give
 * "Keine Angabe".
 */
fun formatGpsAltitude(value: String?): String {
    val parts = value?.split("/")?.mapNotNull { it.toDoubleOrNull() }

    // The safe call yields null for null input, and null == 2 is false, so no index access happens
    // then.
    return if (parts?.size == 2 && parts[1] != 0.0) {
        // Example: "12345/100" gives 123.45, printed with two decimals in the default locale.
        val altitude = parts[0] / parts[1]
        "%.2f m über NN".format(altitude)
    } else {
        "Keine Angabe"
    }
}

/**
 * Converts a degrees/minutes/seconds triple into one decimal-degree number. Null or empty input
 * returns "Unbekannt" early.
 */
fun formatGpsCoordinate(value: String?): String {
    if (value.isNullOrEmpty()) return "Unbekannt"

    // Expects "deg/1, min/1, sec/100" style rationals
    val coords = value.split(",").mapNotNull { part ->
        val frac = part.trim().split("/")
        // Each of the three items must be a single "n/d" pair. Plain numbers are dropped here.
        if (frac.size == 2) {
            val num = frac[0].toDoubleOrNull()
            val den = frac[1].toDoubleOrNull()
            // Items with a zero denominator or non-numeric parts are dropped instead of failing
            // the whole value.
            if (num != null && den != null && den != 0.0) {
                num / den
            } else null
        } else null
    }

    // Dropped items make the count differ from three, so any unreadable item ends in "Ungültiges
    // Format".
    if (coords.size != 3) return "Ungültiges Format"

    val deg = coords[0]
    val min = coords[1]
    val sec = coords[2]

    // Example: "48/1,8/1,3000/100" gives 48 + 8/60 + 30/3600 = 48.141667.
    val decimalDegrees = deg + min / 60.0 + sec / 3600.0

    // Six decimals in the default locale. The hemisphere is not applied, so the result has no
    // sign.
    return "%.6f°".format(decimalDegrees)
}

/**
 * Exact string matches. The per-channel entries expect ", " with a space between values. Any other
 * spelling is echoed as "<value> Bit pro Kanal".
 */
fun formatBitsPerSample(value: String?): String {
    return when (value) {
        "1" -> "Schwarzweiß (1 Bit)"
        "8" -> "24-Bit-Farbbild (8 Bit pro Kanal)"
        "16" -> "48-Bit-Farbbild (16 Bit pro Kanal)"
        "8, 8, 8" -> "24-Bit-Farbbild (8 Bit pro Kanal)"
        "16, 16, 16" -> "48-Bit-Farbbild (16 Bit pro Kanal)"
        "4, 4, 4" -> "12-Bit-Farbbild (4 Bit pro Kanal)"
        "4" -> "12-Bit-Farbbild (4 Bit pro Kanal)"
        else -> "$value Bit pro Kanal"
    }
}

/**
 * Numeric lookup of photometric codes. The fallback echoes the raw text, or "null" when there is
 * none.
 */
fun formatPhotometricInterpretation(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Weiß ist 0"
        1 -> "Schwarz ist 0"
        2 -> "RGB"
        3 -> "Palette (indiziert)"
        4 -> "Transparenzmaske"
        5 -> "CMYK"
        6 -> "YCbCr"
        8 -> "CIELAB"
        9 -> "ICCLAB"
        10 -> "ITULAB"
        32803 -> "Color Filter Array"
        32844 -> "Pixar LogL"
        32845 -> "Pixar LogLuv"
        else -> "Unbekannte Farbdarstellung ($value)"
    }
}

/**
 * Counts 1, 3 and 4 get a description. Any other text is echoed in front of "Kanäle pro Pixel".
 */
fun formatSamplesPerPixel(value: String?): String {
    return when (value?.toIntOrNull()) {
        1 -> "1 Kanal (Graustufen oder Maskenbild)"
        3 -> "3 Kanäle (RGB)"
        4 -> "4 Kanäle (z.\u202fB. RGB + Alpha)"
        else -> "$value Kanäle pro Pixel"
    }
}
