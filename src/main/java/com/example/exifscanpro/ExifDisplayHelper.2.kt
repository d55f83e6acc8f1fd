package com.example.exifscanpro

import kotlin.math.pow

internal fun getExifVersionDescription(value: String?): String {
    if (value == null) return "Unbekannt"
    // Only digits are kept, so "02.31" and "0231" both match "0231". Input with no digits leaves
    // an empty string and ends in the else branch.
    val cleanValue = value.filter { it.isDigit() }

    return when (cleanValue) {
        "0220" -> "Version 2.2"
        "0221" -> "Version 2.21"
        "0230" -> "Version 2.3"
        "0231" -> "Version 2.31"
        "0232" -> "Version 2.32"
        else -> "Unbekannte Version ($cleanValue)"
    }
}

fun formatExposureBiasVerbose(value: String): String {
    val parts = value.split("/")
    if (parts.size != 2) return "Ungültiger Wert"

    // toIntOrNull accepts a leading minus, as in "-1/3". Surrounding spaces make it fail and
    // return the invalid text.
    val num = parts[0].toIntOrNull() ?: return "Ungültiger Wert"
    val den = parts[1].toIntOrNull() ?: return "Ungültiger Wert"

    return formatExposureBiasVerbose(num, den)
}

fun formatExposureBiasVerbose(numerator: Int, denominator: Int): String {
    if (denominator == 0) return "Ungültiger Wert"

    val ev = numerator.toDouble() / denominator.toDouble()
    val evText = when {
        // An exact zero is checked first. A numerator of 0 over a negative denominator gives -0.0,
        // which also equals 0.0, so it still prints "±0 EV".
        ev == 0.0 -> "±0 EV"
        ev > 0 -> "+%.2f EV".format(ev)
        else -> "%.2f EV".format(ev)
    }

    // The branches are tested in order and the first match wins. For example, "-2/3" gives -0.67
    // EV, which is "leicht unterbelichtet".
    val explanation = when {
        ev == 0.0 -> "keine Belichtungskorrektur"
        ev >= -0.4 && ev <= 0.4 -> "minimale Korrektur"
        ev in 0.41..1.0 -> "leicht überbelichtet"
        ev in -1.0..-0.41 -> "leicht unterbelichtet"
        ev in 1.01..2.0 -> "deutlich überbelichtet"
        ev in -2.0..-1.01 -> "deutlich unterbelichtet"
        ev > 2.0 -> "stark überbelichtet"
        else -> "stark unterbelichtet"
    }

    return "$evText ($explanation)"
}

fun formatResolution(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toFloatOrNull()
        val den = parts[1].toFloatOrNull()
        if (num != null && den != null && den != 0f) {
            // %.0f rounds to whole dpi. For example, "72/1" gives "72 dpi" and "300/2" gives "150
            // dpi".
            return "%.0f dpi".format(num / den)
        }
    }
    return "Ungültige Auflösung"
}


fun formatFocalPlaneResolution(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toFloatOrNull()
        val den = parts[1].toFloatOrNull()
        if (num != null && den != null && den != 0f) {
            return "%.0f".format(num / den) + " Pixel pro Einheit"
        }
    }
    return "Ungültiger Wert"
}

fun formatResolutionUnit(value: String?): String {
    return when (value?.toIntOrNull()) {
        2 -> "Zoll (inch)"
        3 -> "Zentimeter"
        1 -> "Keine Angabe"
        else -> "Unbekannt"
    }
}


fun formatJpegInterchangeFormat(value: String?): String {
    val offset = value?.toIntOrNull() ?: return "Unbekannt"
    return "Offset zum JPEG-Bild: $offset Byte"
}

fun formatJpegInterchangeFormatLength(value: String?): String {
    val length = value?.toIntOrNull() ?: return "Unbekannt"
    return "Länge des eingebetteten JPEG-Bildes: $length Byte"
}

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

fun formatSceneCaptureType(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Standard"
        1 -> "Landschaft"
        2 -> "Porträt"
        3 -> "Nachtaufnahme"
        else -> "Unbekannt"
    }
}

fun formatShutterSpeedValue(value: String?): String {
    if (value == null) return "Unbekannt"
    val parts = value.split("/")
    if (parts.size == 2) {
        val num = parts[0].toDoubleOrNull()
        val den = parts[1].toDoubleOrNull()
        if (num != null && den != null && den != 0.0) {
            // APEX value to exposure time in seconds
            val apexValue = num / den
            // APEX time value to seconds is 2^-Tv. For example, "6/1" gives 1/64 s and shows as
            // "1/64 s", while "-1/1" gives 2 s and shows as "2.0 s". String.format uses the
            // default locale, so the decimal separator can be a comma.
            val shutterSpeed = 1.0 / 2.0.pow(apexValue)
            // Exactly 1 s (Tv 0) takes this branch and shows as "1.0 s", not "1/1 s".
            return if (shutterSpeed >= 1.0) {
                String.format("%.1f s", shutterSpeed)
            } else {
                val reciprocal = 1 / shutterSpeed
                String.format("1/%.0f s", reciprocal)
            }
        }
    }
    return "Ungültiger Verschlusswert"
}

fun formatSubSecTime(value: String?): String {
    return if (value.isNullOrBlank()) {
        "Keine Angabe"
    } else {
        "Bruchteile einer Sekunde: .$value"
    }
}

fun formatFileSource(value: String?): String {
    // The raw string is compared, so "03" or " 3" does not match.
    return when (value) {
        "3" -> "Digitale Standbildkamera"
        else -> "Unbekannt oder nicht angegeben"
    }
}

fun formatFocalLength35mm(value: String?): String {
    if (value.isNullOrBlank()) return "Unbekannt"

    // Both a rational like "50/1" and a plain number like "50" are accepted.
    return if (value.contains("/")) {
        val parts = value.split("/")
        val num = parts.getOrNull(0)?.toFloatOrNull()
        val den = parts.getOrNull(1)?.toFloatOrNull()

        if (num != null && den != null && den != 0f) {
            "%.0f mm (35mm-Äquivalent)".format(num / den)
        } else {
            "Ungültiger Wert"
        }
    } else {
        value.toFloatOrNull()?.let { "%.0f mm (35mm-Äquivalent)".format(it) } ?: "Ungültiger Wert"
    }
}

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

fun formatSceneType(value: String?): String {
    return when (value) {
        "1" -> "Direkt fotografierte Szene"
        else -> "Unbekannt oder keine Angabe"
    }
}

fun formatSharpness(value: String?): String {
    return when (value?.toIntOrNull()) {
        0 -> "Normal"
        1 -> "Weichgezeichnet"
        2 -> "Geschärft"
        else -> "Unbekannt"
    }
}

fun formatComponentsConfiguration(value: String?): String {
    if (value == null) return "Keine Angabe"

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

    return "Komponentenreihenfolge: $order"
}

fun formatFlashpixVersion(value: String?): String {
    // Unlike the Exif version, this value is not reduced to digits, so the match is exact.
    return when (value) {
        "0100" -> "Version 1.0"
        else -> "Unbekannte Version"
    }
}

fun formatInteroperabilityIndex(value: String?): String {
    return when (value) {
        "R98" -> "Exif 2.1 (R98)"
        "THM" -> "Thumbnail-Format"
        else -> "Unbekannter Interoperabilitätsindex"
    }
}

fun formatYCbCrPositioning(value: String?): String {
    return when (value?.toIntOrNull()) {
        1 -> "Zentriert"
        2 -> "Co-sited (benachbart)"
        else -> "Unbekannt"
    }
}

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

fun formatSubjectArea(value: String?): String {
    if (value == null) return "Keine Angabe"

    // Unparsable entries are removed before counting, so "10, x, 20" is treated as a 2-value
    // position.
    val coords = value.split(",").mapNotNull { it.trim().toIntOrNull() }

    return when (coords.size) {
        2 -> "Position: (${coords[0]}, ${coords[1]})"
        3 -> "Kreisbereich: Zentrum=(${coords[0]}, ${coords[1]}), Radius=${coords[2]}"
        4 -> "Rechteck: x=${coords[0]}, y=${coords[1]}, Breite=${coords[2]}, Höhe=${coords[3]}"
        else -> "Unbekanntes Format"
    }
}

fun formatGpsAltitude(value: String?): String {
    // Parts that are not numbers are dropped before the size check. "12345/100" gives 123.45 m.
    val parts = value?.split("/")?.mapNotNull { it.toDoubleOrNull() }

    return if (parts?.size == 2 && parts[1] != 0.0) {
        val altitude = parts[0] / parts[1]
        "%.2f m über NN".format(altitude)
    } else {
        "Keine Angabe"
    }
}

fun formatGpsCoordinate(value: String?): String {
    if (value.isNullOrEmpty()) return "Unbekannt"

    // Expects "deg/1, min/1, sec/100" style rationals
    val coords = value.split(",").mapNotNull { part ->
        val frac = part.trim().split("/")
        if (frac.size == 2) {
            val num = frac[0].toDoubleOrNull()
            val den = frac[1].toDoubleOrNull()
            if (num != null && den != null && den != 0.0) {
                num / den
            } else null
        } else null
    }

    // An unparsable or zero-denominator part is dropped, so it shows up here as a count other than
    // 3.
    if (coords.size != 3) return "Ungültiges Format"

    val deg = coords[0]
    val min = coords[1]
    val sec = coords[2]

    // Degrees, minutes and seconds are summed into decimal degrees. For example, "51/1, 30/1,
    // 3600/100" gives 51 + 0.5 + 0.01 = 51.510000°. No hemisphere reference is applied here, so
    // the sign comes only from the rationals.
    val decimalDegrees = deg + min / 60.0 + sec / 3600.0

    return "%.6f°".format(decimalDegrees)
}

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

fun formatSamplesPerPixel(value: String?): String {
    return when (value?.toIntOrNull()) {
        1 -> "1 Kanal (Graustufen oder Maskenbild)"
        3 -> "3 Kanäle (RGB)"
        4 -> "4 Kanäle (z.\u202fB. RGB + Alpha)"
        else -> "$value Kanäle pro Pixel"
    }
}
