/*
 * Opens a Swing dialog that hosts a JavaFX panel showing the screen selected on the injected
 * controller, and can later close such dialogs on a timer. The screen name passes through the
 * shared AppContext.initScreen field, which createScene reads afterwards on the JavaFX thread.
 */
package io.beltetra.adapter.common

import io.beltetra.adapter.controller.ScreensController

import java.awt.Window

import javafx.application.Platform
import javafx.embed.swing.JFXPanel
import javafx.scene.Group
import javafx.scene.Scene

import javax.swing.JDialog

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ScreenUtil {

    @Autowired
    ScreensController mainContainer

    void initAndShowGUI(Window rootWindow, String screen) {
        // The screen is kept in shared state because createScene runs later, from the runLater
        // callback, and reads it from there.
        AppContext.initScreen = screen
        Thread.sleep(1000)
        def jDialog = new JDialog(rootWindow)
        def fxPanel = new JFXPanel()
        jDialog.title = AppContext.BRAND_NAME
        jDialog.add(fxPanel)
        jDialog.setSize(600, 430)
        jDialog.setLocationRelativeTo(rootWindow)
        jDialog.visible = true

        // Keeps the JavaFX runtime alive after its last window closes, so later dialogs can still
        // build scenes.
        Platform.setImplicitExit(false)
        Platform.runLater({
            fxPanel.scene = createScene()
        })

    }

    private Scene createScene() {
        mainContainer.setScreen(AppContext.initScreen)
        def root = new Group()
        root.children.addAll(mainContainer)

        return new Scene(root)
    }

    // After the delay, disposes the dialogs opened with the brand name as title
    void closeWindow(Long seconds) {
        new Timer(true).schedule({
            Window.getWindows().reverse().each({ Window window ->
                if (window instanceof JDialog && window.title == AppContext.BRAND_NAME) {
                    println "closing window $window "
                    window.dispose()
                }
            })

        }, seconds * 1000)
    }

}
