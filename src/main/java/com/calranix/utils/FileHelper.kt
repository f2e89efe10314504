/*
 * Chooses and creates the app's storage root at startup and offers small helpers for whole-file
 * text writes and reads, URL encoding and file sizes. onAppCreate must run before storeDir or
 * photoDir is read, because both are lateinit and throw until it assigns them. It tries public
 * external storage, then the app-specific external directory, then internal files, and keeps the
 * first location that exists or can be created.
 */
package com.calranix.utils

import android.content.Context
import android.os.Environment
import android.os.StrictMode
import com.calranix.base.Constant
import com.calranix.base.SZApplication
import java.io.File
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Scanner

object FileHelper {

    lateinit var app: SZApplication

    /**
     * Root folder of the app's stored files
     */
    lateinit var storeDir: File
    lateinit var photoDir: File



    private val PHOTO_DIR = "photo"
    val PHOTO_TEMP_NAME = "temp.jpg"

    /**
     * True only when the public external location was created or already existed.
     */
    var useExternalStorage: Boolean = false


    fun onAppCreate(app: SZApplication) {
        this.app = app
        val rootFolder = rootFolderFromDevice
        var bStored = false
        // Replace the VM policy with an empty one
        val policy = StrictMode.VmPolicy.Builder().build()
        StrictMode.setVmPolicy(policy)
        if (isMounted) {
            storeDir = File(Environment.getExternalStorageDirectory(), rootFolder)
            CLog.i("FileHelper getExternalStorageDirectory $storeDir")
            bStored = tryCreateStoreDir()
            if (!bStored) {
                storeDir = File(app.getExternalFilesDir(null), rootFolder)
                CLog.i("FileHelper getExternalFilesDir $storeDir")
                bStored = tryCreateStoreDir()
            } else {
                useExternalStorage = true
            }
        }
        if (!bStored) {
            storeDir = File(app.filesDir, rootFolder)
            CLog.i("FileHelper getInternalFilesDir $storeDir")
            tryCreateStoreDir()
        }

        photoDir = File(storeDir, PHOTO_DIR)
        tryCreateDir(photoDir)
    }


    private fun tryCreateDir(dir: File): Boolean {
        // mkdirs also creates any missing parent folders.
        return if (dir.exists()) true else dir.mkdirs()
    }

    fun tryCreateStoreDir(): Boolean {
        return tryCreateDir(storeDir)
    }


    /**
     * Returns the File on success, or null after logging any failure; append false overwrites, and
     * data is written as UTF-8 bytes.
     */
    fun writeToFile(filename: String, data: String, append: Boolean = false): File? {
        var f: File? = null
        var outputStream: FileOutputStream
        try {
            f = File(filename)
            outputStream = FileOutputStream(filename,append)
            outputStream.write(data.toByteArray())
            outputStream.close()
        } catch (e: Exception) {
            CLog.e("FileHelp writeToFile error: filename: $filename")
            f = null
        }

        return f
    }

    fun readFromFile(context: Context, filename: String): String? {
        var isr: Scanner? = null
        var result: String? = null
        try {

            // Lines are joined without separators, so a file holding "a" and "b" on two lines
            // reads as "ab"; any error leaves the result null.
            isr = Scanner(File(filename))
            val sb = StringBuilder()
            while (isr.hasNextLine())
                sb.append(isr.nextLine())
            result = sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isr?.close()
        }
        return result
    }



    fun urlEncode(input: String): String {
        var encoded = input
        try {
            // On UnsupportedEncodingException the input is returned unchanged; URLEncoder turns
            // spaces into "+".
            encoded = URLEncoder.encode(input, Constant.UTF_8)
        } catch (exception: UnsupportedEncodingException) {
            CLog.e(exception.toString())
        }

        return encoded
    }

    fun urlDecode(encoded: String): String {
        var decoded = encoded
        try {
            // Returns the input unchanged if the charset is rejected.
            decoded = URLDecoder.decode(encoded, Constant.UTF_8)
        } catch (exception: UnsupportedEncodingException) {
            CLog.e(exception.toString())
        }

        return decoded
    }


    fun getSizeInMB(f: File): Int {
        // Integer division truncates, so a 1.5 MB file reports 1 and anything under 1 MB reports
        // 0.
        return (f.length() / 1024 / 1024).toInt()
    }

    val isMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()


    private val rootFolderFromDevice: String
        get() = "CalraNix"
}
