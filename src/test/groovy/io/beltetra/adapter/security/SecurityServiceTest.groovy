/*
 * Checks that SecurityService.encrypt gives text other than its input and that decrypt gives the
 * input back. Decrypting text it did not encrypt must throw jasypt's
 * EncryptionOperationNotPossibleException.
 */
package io.beltetra.adapter.security

import org.jasypt.exceptions.EncryptionOperationNotPossibleException
import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

class SecurityServiceTest {

    SecurityService securityService = new SecurityService()

    @Test
    void decryptGivesBackWhatEncryptMadeAndRefusesOtherText() {
        def secret = securityService.encrypt('belteTra-secret')
        assertNotEquals('belteTra-secret', secret)
        assertEquals('belteTra-secret', securityService.decrypt(secret))
        assertThrows(EncryptionOperationNotPossibleException) { securityService.decrypt('belteTra-secret') }
    }
}
