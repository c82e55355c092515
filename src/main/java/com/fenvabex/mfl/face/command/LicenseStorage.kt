/*
 * Keeps license data in an app-private folder and reads it back. Every method finds the folder
 * through getLicenseDirectory. writeLicenseMeta stores a string in lic_meta.txt,
 * verifyLicenseExpiryDate compares a given value with that stored string, and
 * writeForensicsLicense writes forensics.license and returns the file.
 */
package com.fenvabex.mfl.face.command

import android.content.Context
import android.content.ContextWrapper
import com.fenvabex.mfl.face.util.Logger
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * [LicenseStorage] utility provides storage access for license files.
 */

class LicenseStorage {

    fun getLicenseDirectory(context: Context?): File {
        val licFolder: File
        val applicationContext = context!!.applicationContext

        // create a new folder under private folder of this application.
        val contextWrapper = ContextWrapper(applicationContext)
        // Android's getDir creates the folder as "app_lic" under the app's data directory.
        val directory: File? = contextWrapper.getDir("lic", Context.MODE_PRIVATE)
        directory?.mkdirs()

        // If the folder cannot be used, files go to filesDir instead, so reads and writes still
        // agree on one location.
        if (directory == null || !directory.exists()) {
            licFolder = applicationContext.filesDir
        } else {
            licFolder = directory
        }
        return licFolder
    }

    fun writeLicenseMeta(context: Context, configuration: String) {
        var writer: FileWriter? = null
        try {
            val licFolder = getLicenseDirectory(context)
            // Each write replaces the earlier meta content.
            writer = FileWriter(File(licFolder, "lic_meta.txt"))
            writer.write(configuration)
        } catch (e: IOException) {
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the file only if it exists after the write, and null after any exception.
     */
    fun writeForensicsLicense(context: Context, configuration: String): File? {
        try {
            val licenseFileBytes = configuration.toByteArray(Charsets.UTF_8)
            val licFolder = getLicenseDirectory(context)
            val licFile = File(licFolder, "forensics.license")
            licFile.writeBytes(licenseFileBytes)
            if (licFile.exists()) {
                return licFile
            }
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
        return null
    }

    /**
     * The result is true only on an exact string match: stored text with a trailing newline would
     * not equal the same date passed without one.
     */
    fun verifyLicenseExpiryDate(context: Context, lastUpdatedOn: String?): Boolean {

        Logger.log("verifyLicenseExpiryDate-> checking expiry of license file locally.")
        return if (lastUpdatedOn == null) {
            Logger.log("verifyLicenseExpiryDate-> license last updated on is NULL.")
            false
        } else {
            Logger.log("verifyLicenseExpiryDate-> license last updated on $lastUpdatedOn.")
            var expiryDateData = ""
            try {
                val licFolder = getLicenseDirectory(context)
                val licenseFile = File(licFolder, "lic_meta.txt").readText(Charsets.UTF_8)
                expiryDateData = licenseFile
                if (expiryDateData == lastUpdatedOn) {
                    Logger.log("verifyLicenseExpiryDate-> meta data matches with last license update time.")
                    return true
                } else {
                    Logger.log("verifyLicenseExpiryDate-> meta data and last license update time are different.")
                }
            } catch (e: IOException) {
                Logger.log("verifyLicenseExpiryDate-> exception in license meta reading= ${e.message}")
            }
            false
        }
    }
}
