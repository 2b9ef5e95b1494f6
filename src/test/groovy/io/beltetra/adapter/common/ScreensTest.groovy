/*
 * Drives the adapter's JavaFX screens shown in Swing dialogs: it finds dialogs titled belteTra
 * among the open AWT windows, reads the #label text from the scene in their JFXPanel, and polls
 * until the screen has loaded. The tests cover the stand-alone start, dialogs owned by a host
 * window, a screen name with no view, and the delayed close.
 */
package io.beltetra.adapter.common

import io.beltetra.adapter.Application
import io.beltetra.adapter.BelteTra
import io.beltetra.adapter.controller.ScreensController

import javafx.embed.swing.JFXPanel
import javafx.scene.control.Label

import java.awt.Window
import javax.swing.JDialog
import javax.swing.JFrame

import org.junit.jupiter.api.Test

import static org.junit.jupiter.api.Assertions.*

/** Runs under a display: the README's test command gives a virtual one. */
class ScreensTest {

    static List<JDialog> belteTraDialogs(Window owner = null) {
        // Only displayable dialogs count, so disposed ones drop out; with no owner given, every
        // belteTra dialog matches.
        Window.windows.findAll { it instanceof JDialog && it.displayable && it.title == 'belteTra' && (!owner || it.owner == owner) }
    }

    static String labelText(JDialog dialog) {
        // The scene may not be set yet while JavaFX loads, so the null-safe calls give null until
        // the label exists.
        def panel = dialog.contentPane.components.find { it instanceof JFXPanel } as JFXPanel
        (panel.scene?.lookup('#label') as Label)?.text
    }

    static void waitFor(Closure<Boolean> condition) {
        // Polls every 200 ms for up to 15 s; the last assertTrue fails the test on a timeout.
        def end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(200)
        assertTrue(condition())
    }

    @Test
    void standAloneStartShowsTheSampleScreen() {
        def before = belteTraDialogs()
        BelteTra.main()
        // Removing the dialogs open beforehand isolates the one main opened, since other tests may
        // leave dialogs behind.
        def dialog = (belteTraDialogs() - before).first()
        assertTrue(dialog.visible)
        waitFor { labelText(dialog) == 'belteTra : testing :)' }
    }

    @Test
    void initScreenShowsTheSampleScreenInADialogOwnedByTheHostWindow() {
        def host = new JFrame('host')
        def application = new Application()
        application.initScreen(host, 'Sample')
        // Called twice on one Application, each call opens its own dialog, while the context is
        // built once and reused.
        application.initScreen(host, 'Sample')
        assertSame(application.getApplicationContext(), application.getApplicationContext())
        def dialogs = belteTraDialogs(host)
        assertEquals(2, dialogs.size())
        waitFor { labelText(dialogs.last()) == 'belteTra : testing :)' }
        host.dispose()
    }

    @Test
    void aScreenWithNoViewIsNotShown() {
        def screens = new Application().getApplicationContext().getBean(ScreensController)
        assertFalse(screens.setScreen('Missing'))
        assertNull(screens.getScreen('Missing'))
        assertTrue(screens.children.isEmpty())
        assertFalse(screens.unloadScreen('Missing'))
    }

    @Test
    void closeWindowDisposesOnlyTheBelteTraDialogsAfterTheDelay() {
        new BelteTra().initScreen(null, 'Sample')
        def other = new JDialog((Window) null, 'other')
        other.visible = true
        new ScreenUtil().closeWindow(1)
        // Right after closeWindow(1) the dialog still exists; it goes only after the delay, while
        // the unrelated dialog stays displayable.
        assertFalse(belteTraDialogs().isEmpty())
        waitFor { belteTraDialogs().isEmpty() }
        assertTrue(other.displayable)
        other.dispose()
    }
}
