/*
 * Writes images to app storage as JPEG files and reads them back. Bitmaps are compressed into an
 * in-memory buffer first, then written to a file named "img_" plus the current time in
 * milliseconds plus ".jpg", in FileHelper.photoDir or in a directory the caller gives, and the
 * absolute path is returned. Base64 text and copied files use the same naming but are not
 * re-encoded. On the read side, content URIs become bitmaps or paths, and stored photos can be
 * turned upright from their EXIF tag.
 */
package com.calranix.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileUtil{

    /**
     * The name is always the same under the internal files directory, and nothing is created here,
     * so each writer to this path replaces the last.
     */
    fun getSaveFile(context: Context) = File(context.filesDir, "pic.jpg")

    /**
     * Quality is fixed at 90, and an IOException gives the empty string rather than null as in the
     * other save methods.
     */
    fun savePhoto(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
        try {
            val file = File(FileHelper.photoDir, "img_" + System.currentTimeMillis() + ".jpg")
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.close()
            CLog.d("Photo File Saved --->" + file.absolutePath)
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Decodes the full-size image through the content resolver; nothing here catches open or
     * decode failures, so they reach the caller.
     */
    fun getImageFromUri(context: Context, uri: Uri): Bitmap {
        return MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
    }

    /**
     * Both context overloads store into context.filesDir, not FileHelper.photoDir, at the default
     * quality of 90.
     */
    fun saveImage(context: Context, uri: Uri): String? {
        return saveImage(context.filesDir, getImageFromUri(context, uri))
    }

    fun saveImage(context: Context, bitmap: Bitmap): String? {
        return saveImage(context.filesDir, bitmap)
    }

    /**
     * A null bitmap returns null before any file is touched, and any exception while creating or
     * writing also gives null. The result of createNewFile is not checked, so a file that already
     * has the name is written over.
     */
    fun saveImage(storeDir: File, bitmap: Bitmap?, quality: Int = 90): String? {
        if (bitmap == null) {
            return null
        }
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)//quality 参数控制图片质量
        CLog.i("saveImage storeDir: ${storeDir.absolutePath}")
        CLog.i("saveImage width: ${bitmap.width}, height: ${bitmap.height}")
        val file = File(storeDir, "img_" + System.currentTimeMillis() + ".jpg")
        try {
            file.createNewFile()
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.close()
        } catch (e: Exception) {
            return null
        }
        return file.absolutePath
    }

    fun saveBase64Photo(stream: String): String? {
        // This call is outside the try, so the IllegalArgumentException that Base64.decode throws
        // on malformed text reaches the caller instead of giving null. The bytes are written
        // unchanged under a .jpg name whatever their format.
        val decoded = Base64.decode(stream, Base64.DEFAULT)
        val file = File(FileHelper.photoDir, "img_" + System.currentTimeMillis() + ".jpg")
        return try {
            val fos = FileOutputStream(file)
            fos.write(decoded)
            fos.flush()
            fos.close()
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    fun copyFile(path: String): String? {
        val file = File(path)
        if (file.exists()) {
            val copy = File(FileHelper.photoDir, "img_" + System.currentTimeMillis() + ".jpg")
            // copyTo runs without overwrite, so it throws if the target exists; a missing source
            // returns null.
            file.copyTo(copy)
            return copy.absolutePath
        }
        return null
    }

    fun getRealPathFromURI(context: Context, contentUri: Uri) : String? {
        val proj =  arrayOf(MediaStore.Images.Media.DATA)
        // Takes the path from the DATA column of the first row; a null cursor gives null.
        val cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        if (cursor != null) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val realPath = cursor.getString(column_index)
            cursor.close()
            return realPath
        }
        return null
    }

    /**
     * A missing file returns null. Only the three rotation tags change the bitmap, and any other
     * value, such as undefined or mirrored, returns the decoded image as it is. Example: a
     * 4000x3000 photo tagged ORIENTATION_ROTATE_90 comes back 3000x4000.
     */
    @Throws(IOException::class)
    fun tryRotatePhoto(filePath: String): Bitmap? {
        val file = File(filePath)
        if (!file.exists()) {
            return null
        }

        val ei = ExifInterface(filePath)
        val orientation = ei.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        )

        var bitmap = BitmapFactory.decodeFile(filePath)
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                CLog.i("ImageUtil rotate 90")
                bitmap = rotateImage(bitmap, 90f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                CLog.i("ImageUtil rotate 180")
                bitmap = rotateImage(bitmap, 180f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                CLog.i("ImageUtil rotate 270")
                bitmap = rotateImage(bitmap, 270f)
            }
        }

        return bitmap
    }

    fun getUriFromPath(path: String): Uri {
        val file = File(path)
        return Uri.fromFile(file)
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // The filter flag smooths the rotated pixels; a new bitmap is returned and the source is
        // left as it is.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
            matrix, true)
    }
}
