/*
 * Keeps named JavaFX screens in this stack pane and switches between them with opacity fades.
 * Screens are loaded lazily from FXML under the view package. Each one gets the Spring-injected
 * controller whose class name contains the screen name plus "Controller", and that controller
 * receives this pane as its parent. Loading, lookup, switching and unloading all share one
 * name-to-node map.
 */
package io.beltetra.adapter.controller

import groovy.util.logging.Slf4j
import javafx.animation.KeyFrame
import javafx.animation.KeyValue
import javafx.animation.Timeline
import javafx.beans.property.DoubleProperty
import javafx.fxml.FXMLLoader
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.layout.StackPane
import javafx.util.Duration
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Slf4j
@Component
class ScreensController extends StackPane {

    @Autowired
    List<Controller> controllers

    private HashMap<String, Node> screens = new HashMap<>()

    void addScreen(String name, Node screen) {
        screens.put(name, screen)
    }

    Node getScreen(String name) {
        return screens.get(name)
    }

    boolean loadScreen(String name, String resource) {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(resource))
            // The first match wins and the match is a substring match, so "Main" would match both
            // "MainController" and "SubMainController".
            def controller = controllers.find { it.class.name.contains(name + "Controller") }
            fxmlLoader.setController(controller)
            Parent screen = fxmlLoader.load()
            // Runs only after load, so the controller's FXML fields are filled before it receives
            // this pane.
            controller.setScreenParent(this)
            addScreen(name, screen)
            return true
        } catch (Exception e) {
            // Any exception here, including a missing resource, is logged and returns false, and
            // the screen is not added.
            log.error(e.getMessage())
            return false
        }
    }

    boolean setScreen(final String name) {
        def isLoaded = false
        if (screens.get(name) == null)
            loadScreen(name, "/io/beltetra/adapter/view/" + name + ".fxml")
        // a screen that failed to load is not shown
        isLoaded = screens.get(name) != null
        if (!isLoaded)
            return false

        final DoubleProperty opacity = opacityProperty()

        // A screen is already showing, so it fades out over 1000 ms. The finish handler then swaps
        // the node and fades it in over 800 ms.
        if (!getChildren().isEmpty()) {
            // fade out the current screen, then swap in the new one and fade it in
            Timeline fade = new Timeline(
                    new KeyFrame(Duration.ZERO, new KeyValue(opacity, 1.0)),
                    new KeyFrame(new Duration(1000), {
                        // Only index 0 is swapped, so the pane shows one screen at a time.
                        getChildren().remove(0)
                        getChildren().add(0, screens.get(name))
                        Timeline fadeIn = new Timeline(
                                new KeyFrame(Duration.ZERO, new KeyValue(opacity, 0.0)),
                                new KeyFrame(new Duration(800), new KeyValue(opacity, 1.0)))
                        fadeIn.play()
                    }, new KeyValue(opacity, 0.0)))
            fade.play()
        } else {
            // Opacity starts at zero before the node is added, so it doesn't flash at full opacity
            // before the 2500 ms fade starts.
            setOpacity(0.0)
            getChildren().add(screens.get(name))
            Timeline fadeIn = new Timeline(
                    new KeyFrame(Duration.ZERO, new KeyValue(opacity, 0.0)),
                    new KeyFrame(new Duration(2500), new KeyValue(opacity, 1.0)))
            fadeIn.play()
        }
        isLoaded
    }

    boolean unloadScreen(String name) {
        // Map remove returns null for an unknown name. Only the map entry is dropped, and a
        // displayed node stays among the children.
        if (screens.remove(name) == null) {
            log.error("Screen doesn't exist")
            return false
        } else {
            return true
        }
    }
}
