/*
 * Boots a Spring context from this package and offers a small facade to a host program. Opening a
 * screen, routing an event and starting a device listener each fetch a bean from one cached
 * context. main builds its own separate context and shows the "Sample" screen with no parent
 * window.
 */
package io.beltetra.adapter

import groovy.transform.Memoized

import io.beltetra.adapter.common.ScreenUtil
import io.beltetra.adapter.event.EventListener
import io.beltetra.adapter.event.EventRouter

import java.awt.Window

import org.springframework.context.ApplicationContext
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import org.springframework.context.annotation.ComponentScan
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.PropertySource

@Configuration
@ComponentScan("io.beltetra.adapter")
@PropertySource(ignoreResourceNotFound = true, value = [
        "application.properties",
        'file:${user.home}/.beltetra/BelteTra.properties'
])
class Application {

    static void main(String... args) {
        def ctx = new AnnotationConfigApplicationContext(Application.class)
        ctx.getBean(ScreenUtil).initAndShowGUI(null,"Sample")
    }

    // The Spring context is created once and then served from the cache
    @Memoized
    ApplicationContext getApplicationContext(String... args = []) {
        return new AnnotationConfigApplicationContext(Application.class)
    }
    void initScreen(Window rootWindow,String screen){
        getApplicationContext().getBean(ScreenUtil).initAndShowGUI(rootWindow,screen)
    }
    def event(Object object,String event,String device){
        getApplicationContext().getBean(EventRouter).routeEvent(object,event,device)
    }

    void startEventListener(String device){
        // The device is passed as a constructor argument when Spring builds the listener bean.
        getApplicationContext().getBean(EventListener,device).start()
    }

}
