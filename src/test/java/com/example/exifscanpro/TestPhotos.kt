package com.example.exifscanpro

import androidx.exifinterface.media.ExifInterface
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
