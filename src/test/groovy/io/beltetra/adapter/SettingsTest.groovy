/*
 * Checks that a BelteTra.properties file in a .beltetra folder under the user's home supplies the
 * message that HelloBean carries, and that the environment still resolves userName to till;
 * user.home points at a temporary directory only while Application builds its context.
 */
package io.beltetra.adapter

import io.beltetra.adapter.bean.HelloBean

import java.nio.file.Files

import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

class SettingsTest {

    @Test
    void theUsersBelteTraPropertiesOverrideApplicationProperties() {
        def home = Files.createTempDirectory('home').toFile()
        new File(home, '.beltetra').mkdirs()
        new File(home, '.beltetra/BelteTra.properties').text = 'message.hello=Hello from this till\n'
        def realHome = System.getProperty('user.home')
        // user.home is changed before the context is built, so the context finds the temporary
        // file; the finally puts the real home back for later tests in the same JVM.
        System.setProperty('user.home', home.path)
        try {
            def context = new Application().getApplicationContext()
            assertEquals('Hello from this till', context.getBean(HelloBean).message)
            assertEquals('till', context.environment.getProperty('userName'))
        } finally {
            System.setProperty('user.home', realHome)
        }
    }
}
