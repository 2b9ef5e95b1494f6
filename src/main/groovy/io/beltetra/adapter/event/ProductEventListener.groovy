/*
 * Polls only the inbound product service for one device on its own thread, as a prototype-scoped
 * bean so each device can get its own instance. Each pass fetches product events and then waits
 * before the next pass.
 */
package io.beltetra.adapter.event

import io.beltetra.adapter.product.ProductServiceInbound

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component
@Scope(value = "prototype")
class ProductEventListener extends Thread{

    static def RUNNING = "running"
    static def STOP = "stop"
    String device
    int updateIntervalSeconds=15

    @Autowired
    ProductServiceInbound productServiceInbound

    private transient static final Logger log = LoggerFactory.getLogger("io.beltetra.adapter.event.ProductEventListener")
    ProductEventListener(String device) {
        this.device = device
    }

    @Override
    void run() {
        // Two distinct constants are compared, so the loop exits only if an exception escapes,
        // such as an interrupt.
        while (RUNNING != STOP){
            listenForEvents(device)
            // Waits a fixed 6000 ms, six seconds, between polls.
            ProductEventListener.sleep(6000)
        }
    }

    void listenForEvents(String device){
        log.info("listening for events for product device: {}", device)
        productServiceInbound.getProductEvents(device)
    }
}
