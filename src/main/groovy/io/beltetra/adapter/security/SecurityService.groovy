/*
 * Encrypts and decrypts text with Jasypt's BasicTextEncryptor, building a fresh encryptor per call
 * with the same key, so decrypt reverses encrypt.
 */
package io.beltetra.adapter.security

import org.jasypt.util.text.BasicTextEncryptor
import org.springframework.stereotype.Service

@Service
class SecurityService {

    String encrypt(String text) throws Throwable {
        def textEncryptor = new BasicTextEncryptor()
        textEncryptor.setPassword('<ENCRYPTION_PASSWORD>')
        return textEncryptor.encrypt(text)
    }

    /**
     * Input not produced by encrypt with this key makes Jasypt throw instead of returning text.
     */
    String decrypt(String text) throws Throwable {
        def textEncryptor = new BasicTextEncryptor()
        textEncryptor.setPassword('<ENCRYPTION_PASSWORD>')
        return textEncryptor.decrypt(text)
    }
}
