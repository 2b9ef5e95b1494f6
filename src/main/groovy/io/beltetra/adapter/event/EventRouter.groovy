/*
 * Sends an outbound change to the customer or product service, chosen by the runtime type of the
 * changed object. The event kind and device pass through unchanged, and the result is whatever the
 * chosen service returns.
 */
package io.beltetra.adapter.event

import com.openbravo.pos.customers.CustomerInfoExt
import com.openbravo.pos.ticket.ProductInfoExt

import groovy.util.logging.Slf4j

import io.beltetra.adapter.customer.CustomerServiceOutbound
import io.beltetra.adapter.product.ProductServiceOutbound

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
@Slf4j
class EventRouter {

    @Autowired
    CustomerServiceOutbound outboundCustomerService

    @Autowired
    ProductServiceOutbound outboundProductService

    def routeEvent(def object, String event, String device) {
        // A class case matches by instance check, so subclasses of either type take that branch
        // too.
        switch (object) {
            case CustomerInfoExt:
                log.info("Outbound customer ${event} on ${device}")
                return outboundCustomerService.fireCustomerEvent(object as CustomerInfoExt, event, device)
            case ProductInfoExt:
                log.info("Outbound product ${event} on ${device}")
                return outboundProductService.fireProductEvent(object as ProductInfoExt, event, device)
            default:
                // Any other type is rejected with its class in the message rather than dropped
                // silently.
                throw new Exception("No Event handling found for object: ${object.class}")
        }
    }
}
