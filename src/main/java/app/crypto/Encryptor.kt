package app.crypto

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC with the key and IV taken as UTF-8 text (16 bytes each). */
class Encryptor(val kind: Int) {
    fun encrypt(key: String, iv: String, plain: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key must encode to 16, 24 or 32 bytes and the IV to exactly 16, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        // NO_WRAP keeps the Base64 on a single line.
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }
}
