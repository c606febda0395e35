package com.solnonia.vtlib.util

import android.content.Context
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The user's RSA signing key for ELD authentication values. It is kept in the app's files,
 * encrypted with a key derived from the user's account token, and made on first use (or anew when
 * the stored key can't be opened with the current token).
 */
object KeyStoreUtil {
    private const val KEY_DIR = "eld_keys"
    private const val SALT_SIZE = 16
    private const val IV_SIZE = 12

    @Throws(GeneralSecurityException::class, java.io.IOException::class)
    fun getPrivateKey(context: Context, userId: Long, accountToken: String): PrivateKey {
        // There is one key file per user id, so each user on the device keeps a separate key.
        val file = File(File(context.filesDir, KEY_DIR).also { it.mkdirs() }, "eld_$userId.key")
        if (file.exists()) {
            try {
                // A wrong token fails the GCM tag check with a GeneralSecurityException, so
                // control falls through and a new key replaces the stored one.
                return readKey(file.readBytes(), accountToken)
            } catch (e: GeneralSecurityException) {
                // Made under another token: a new key replaces it.
            }
        }
        // The new key overwrites the old file, so the earlier key cannot be recovered afterwards.
        val key = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().private
        file.writeBytes(writeKey(key, accountToken))
        return key
    }

    private fun secret(token: String, salt: ByteArray): SecretKeySpec {
        // Changing the iteration count or key length makes every stored file unreadable, and each
        // is then replaced by a new key without error.
        val spec = PBEKeySpec(token.toCharArray(), salt, 10_000, 256)
        return SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, "AES")
    }

    private fun writeKey(key: PrivateKey, token: String): ByteArray {
        val random = SecureRandom()
        // A fresh salt and IV on every write mean the same token never reuses a GCM key-and-IV
        // pair.
        val salt = ByteArray(SALT_SIZE).also { random.nextBytes(it) }
        val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secret(token, salt), GCMParameterSpec(128, iv))
        // File layout: a 16-byte salt, a 12-byte IV, then the encrypted PKCS#8 key with its
        // 16-byte tag. readKey splits the file at these same offsets.
        return salt + iv + cipher.doFinal(key.encoded)
    }

    private fun readKey(bytes: ByteArray, token: String): PrivateKey {
        val salt = bytes.copyOfRange(0, SALT_SIZE)
        val iv = bytes.copyOfRange(SALT_SIZE, SALT_SIZE + IV_SIZE)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secret(token, salt), GCMParameterSpec(128, iv))
        val encoded = cipher.doFinal(bytes.copyOfRange(SALT_SIZE + IV_SIZE, bytes.size))
        return KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(encoded))
    }
}
