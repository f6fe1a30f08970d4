package com.sydato.chat.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

private const val JPEG_QUALITY = 90

/**
 * Rewrites the image file upright, undoing the EXIF orientation it was taken with (one of
 * ExifInterface's ORIENTATION_ values). PNG and WebP stay so, everything else becomes JPEG; the
 * rewritten file carries no EXIF data. Normal, undefined or unknown orientations, and files that
 * cannot be decoded, are left as they are.
 */
fun rotateImage(file: File, orientation: Int) {
    val matrix = Matrix()
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.postRotate(90f)
            matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.postRotate(270f)
            matrix.postScale(-1f, 1f)
        }
        else -> return
    }

    val options = BitmapFactory.Options()
    val bitmap = BitmapFactory.decodeFile(file.absolutePath, options) ?: return
    val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

    val format = when (options.outMimeType) {
        "image/png" -> Bitmap.CompressFormat.PNG
        "image/webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
    try {
        FileOutputStream(file).use { upright.compress(format, JPEG_QUALITY, it) }
    } finally {
        if (upright !== bitmap) {
            upright.recycle()
        }
        bitmap.recycle()
    }
}
