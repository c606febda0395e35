/*
 * Computes an authentication value over a data string and instance ids, and builds driver records
 * that can be mapped onto users. getEldAuthenticationValue picks the scheme from the device's app
 * type: either an MD5 hex digest that includes a date and time, or an RSA signature made with a
 * per-user keystore key. Both generators report and log the failures they catch, then return null
 * instead of throwing.
 */
package com.solnonia.datatransfer.transfer

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.isHos3
import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.toHexString
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.util.Locale

object DataTransferUtils {

    /**
     * Returns the XRS or the signed authentication value, based on app type.
     */
    fun getEldAuthenticationValue(
        appContext: Context,
        devicePref: VtDevicePreferences,
        dateTime: DateTime,
        data: String?,
        startEldInstId: String?,
        dataFormat: String?,
        stopEldInstId: String?,
        userId: Long,
        accountToken: String
    ): String? {
        // The HOS3 branch hashes with the date and time taken from dateTime and needs no key; the
        // other branch signs with the private key looked up for userId and accountToken, and
        // dataFormat enters only there.
        return if (devicePref.appTypeIntegration.isHos3) {
            generateXRSAuthenticationValue(
                data,
                startEldInstId,
                stopEldInstId,
                dateTime.toLocalDate(),
                dateTime.toLocalTime()
            )
        } else {
            generateAuthenticationValue(
                data,
                startEldInstId,
                dataFormat,
                stopEldInstId,
                userId,
                accountToken,
                appContext
            )
        }
    }

    /**
     * Returns the SHA512withRSA signature of the given values as a hex string.
     */
    @Throws(
        NoSuchAlgorithmException::class,
        IOException::class,
        InvalidKeySpecException::class,
        InvalidKeyException::class,
        SignatureException::class
    )
    fun generateAuthenticationValue(
        data: String?,
        startEldInstId: String?,
        dataFormat: String?,
        stopEldInstId: String?,
        userId: Long,
        accountToken: String,
        appContext: Context
    ): String? {
        val crashlytics = FirebaseCrashlytics.getInstance()

        // Each caught exception below is recorded in Crashlytics and logged, and the method then
        // returns null; unchecked exceptions are not caught and reach the caller.
        try {
            val encodedFormat = dataFormat ?: ""
            val encodedEldInstId = stopEldInstId ?: ""
            // A null format or stop id becomes an empty string, but Kotlin concatenates a null
            // data or startEldInstId as the text "null"; data "A", start "S1" and null format and
            // stop give the message "AS1".
            val message = "" + data + startEldInstId + encodedFormat + encodedEldInstId
            val privateKey = KeyStoreUtil.getPrivateKey(appContext, userId, accountToken)
            val signer = Signature.getInstance("SHA512withRSA")
            signer.initSign(privateKey)
            // A verifier must rebuild the same concatenation and UTF-8 encoding for the signature
            // to check.
            signer.update(message.toByteArray(charset("UTF-8")))
            val signature = signer.sign()

            return signature.toHexString()
        } catch (e: NoSuchAlgorithmException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: IOException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeySpecException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: InvalidKeyException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        } catch (e: SignatureException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating authentication value", e)
        }

        return null
    }

    /**
     * Returns the XRS authentication value: an MD5 hex digest of the given values and the current date and time.
     */
    @Throws(NoSuchAlgorithmException::class, IOException::class)
    fun generateXRSAuthenticationValue(
        data: String?,
        startEldInstId: String?,
        stopEldInstId: String?,
        currentLocalDate: LocalDate,
        currentLocalTime: LocalTime
    ): String? {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Capacity 32 fits the result exactly, because MD5 yields 16 bytes and each is written as
        // two hex digits.
        val sb = StringBuilder(32)

        try {
            val encodedEldInstId = stopEldInstId ?: ""
            // Unlike the signed variant, no format is included, and the date and time strings are
            // appended, so the same data gives a different value for a different dateTime.
            val message = "" + data + startEldInstId + encodedEldInstId + currentLocalDate + currentLocalTime
            val digest = MessageDigest.getInstance("MD5")
            val rawDigest = digest.digest(message.toByteArray(StandardCharsets.UTF_8))

            for (b in rawDigest) {
                // %02X prints a Byte as unsigned, so byte -1 becomes "FF" and byte 10 becomes
                // "0A", keeping every byte at two uppercase digits.
                sb.append(String.format(Locale.US, "%1\$02X", b))
            }

            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating XRS authentication value", e)
        } catch (e: IOException) {
            crashlytics.recordException(e)
            Log.e(TAG, "Error generating XRS authentication value", e)
        }

        return null
    }

    fun createUser(
        eventTime: DateTime,
        fullName: String,
        userId: Long,
        email: String = "",
        alias: String = ""
    ): DriverWhoHaveDrivenVehicle {

        // Splits on single spaces and keeps only the first and last pieces: "Ann Marie Lee" gives
        // "Ann" and "Lee", "Ann" gives "Ann" and "", and "Ann " leaves lastName empty.
        val userNames = fullName.split(" ")
        val (firstName, lastName) = if (userNames.size > 1) {
            userNames.first() to userNames.last()
        } else if (userNames.isNotEmpty()) {
            userNames.first() to ""
        } else {
            "" to ""
        }
        // Unlike createDriver, this adds no permission, so the record starts with an empty
        // permission set.
        return DriverWhoHaveDrivenVehicle(
            eventTime = eventTime,
            userId = userId,
            email = email,
            alias = alias,
            firstName = firstName,
            lastName = lastName
        )
    }

    fun createDriver(
        eventTime: DateTime,
        firstName: String,
        userId: Long,
        lastName: String,
        email: String,
        alias: String
    ): DriverWhoHaveDrivenVehicle {
        // addPermission mutates the new record's set and returns the same instance, so the result
        // already holds PERM_IS_DRIVER.
        return DriverWhoHaveDrivenVehicle(
            eventTime = eventTime,
            userId = userId,
            email = email,
            firstName = firstName,
            lastName = lastName,
            alias = alias
        ).addPermission(UserPermission.PERM_IS_DRIVER)
    }

    fun mapDriverModelToUserModel(driver: DriverWhoHaveDrivenVehicle): IUser {
        // The driver's userId becomes serverId, eventTime is not carried over, and the permission
        // set is passed to User.addAllPermission.
        val user = User()
        user.serverId = driver.userId
        user.firstName = driver.firstName
        user.lastName = driver.lastName
        user.email = driver.email
        user.alias = driver.alias
        user.addAllPermission(driver.permissions)
        return user
    }
}
