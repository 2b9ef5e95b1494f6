/*
 * Polls the inbound product and customer services for one device on its own thread. Prototype
 * scope gives a new instance for each lookup, so each device can get its own poller. The run loop
 * alternates one poll with a sleep of the configured interval.
 */
package io.beltetra.adapter.event

import io.beltetra.adapter.customer.CustomerServiceInbound
import io.beltetra.adapter.product.ProductServiceInbound

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component
@Scope(value = "prototype")
class EventListener extends Thread{

    static def RUNNING = "running"
    static def STOP = "stop"
    String device
    /**
     * Defaults to 15 when the property is absent; run multiplies by 1000, so 15 gives a 15000 ms
     * sleep.
     */
    @Value('${beltetra.update.interval.seconds:15}')
    int updateIntervalSeconds

    @Autowired
    ProductServiceInbound productServiceInbound

    @Autowired
    CustomerServiceInbound customerServiceInbound


    private transient static final Logger log = LoggerFactory.getLogger("io.beltetra.adapter.event.EventListener")
    EventListener(String device) {
        this.device = device
    }

    @Override
    void run() {
        // Two distinct constants are compared, so the loop exits only if an exception escapes the
        // sleep, such as an interrupt; a poll that fails is logged and the next one is tried.
        while (RUNNING != STOP){
            try {
                listenForEvents(device)
            } catch (Exception e) {
                log.error("listening for events for device {} failed", device, e)
            }
            EventListener.sleep(updateIntervalSeconds*1000)
        }
    }

    void listenForEvents(String device){
        log.info("listening for events for device: {}", device)
        // Products are fetched first; if that call throws, the customer call is skipped.
        productServiceInbound.getProductEvents(device)
        customerServiceInbound.getCustomerEvents(device)
    }
}
