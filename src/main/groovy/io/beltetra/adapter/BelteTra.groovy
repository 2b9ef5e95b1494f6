/*
 * Spring configuration class that scans its own package for components and loads
 * application.properties. It has two entry points. Static main builds its own context and shows
 * the 'Sample' screen. The instance methods get a memoized context and hand screen display to
 * ScreenUtil and events to EventService. Both instance methods call getApplicationContext with no
 * arguments, so they reuse one cached context.
 */
package io.beltetra.adapter

import groovy.transform.Memoized

import io.beltetra.adapter.common.ScreenUtil
import io.beltetra.adapter.service.EventService

import java.awt.Window

import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.PropertySource

/**
 * Main class to start the application.
 *
 * This class supports two modes: Stand-alone and With JavaFX application.
 *
 * For <b> Stand-alone mode :</b>
 *
 * By providing `main' method, stand-alone mode is supported.
 *
 * For <b>JavaFX application :</b>
 *
 * Screens are started through {@link BelteTra#initScreen(java.awt.Window, java.lang.String)}.
 */
@Configuration
@ComponentScan
@PropertySource('application.properties')
class BelteTra {

    /**
     * Use this method to start the application in stand-alone mode.
     * @param args Command line arguments.
     */
    static void main(String... args) {
        // This context is created directly rather than through getApplicationContext, so it is not
        // the memoized one.
        def ctx = new AnnotationConfigApplicationContext(BelteTra)
        // A null root window shows the screen without an owner window.
        ctx.getBean(ScreenUtil).initAndShowGUI(null, 'Sample')
    }

    /**
     * Returns Spring application context. The context is created on the first call
     * and the result is memoized for the given arguments.
     * @param args Any command line arguments.
     * @return Instanse of Spring application context
     */
    @Memoized
    ApplicationContext getApplicationContext(String... args = []) {
        // The arguments serve only as the memoization key and are never passed to the context, so
        // each distinct argument list builds another full context.
        return new AnnotationConfigApplicationContext(BelteTra)
    }

    /**
     * Initializes and shows the given screen.
     * @param rootWindow Root window that will own the screen.
     * @param screen ID of the screen to instanciate.
     */
    void initScreen(Window rootWindow, String screen) {
        // Each call looks up ScreenUtil from the cached context.
        getApplicationContext().getBean(ScreenUtil).initAndShowGUI(rootWindow, screen)
    }

    /**
     * Literally arbitrary event, handed to the {@link EventService}.
     * @param object Object, not serialized.
     * @param event Event name.
     * @param device Device that triggers the event.
     */
    String event (def object, String event, String device) {
        // The object is handed to EventService as is.
        getApplicationContext().getBean(EventService).processEvent(object, event, device)
    }
}
