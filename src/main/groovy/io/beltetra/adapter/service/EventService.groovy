/*
 * Sends an HTTP GET for point-of-sale customer and product objects and returns the response body
 * as a string. processEvent chooses a branch by the object's runtime type. Both branches call the
 * status path of the configured product endpoint through Unirest. The object, event and device
 * reach only the log lines, never the request.
 */
package io.beltetra.adapter.service

import com.mashape.unirest.http.HttpResponse
import com.mashape.unirest.http.Unirest
import com.mashape.unirest.http.exceptions.UnirestException
import com.openbravo.pos.customers.CustomerInfoExt
import com.openbravo.pos.ticket.ProductInfoExt

import groovy.util.logging.Slf4j

import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component

@Component
@Slf4j
class EventService {

    @Value('${beltetra.product.endpoint}')
    String productEndpoint

    String processEvent(Object object, String event, String device) {
        if(object in CustomerInfoExt) {
            log.info("customer $event on $device")
            return fireCustomerEvent(object as CustomerInfoExt, event, device)
        }
        else if(object in ProductInfoExt) {
            log.info("product $event on $device")
            return fireProductEvent(object as ProductInfoExt, event, device)
        }
        else {
            // Any other type, including null, ends in an exception rather than a null result.
            throw new Exception("No Event found")
        }
    }

    private String fireProductEvent(ProductInfoExt productInfoExt, String event, String device) {
        HttpResponse response = null
        try {
            response = Unirest.get("$productEndpoint/status")
                    .asString()
        } catch (UnirestException e) {
            log.error(e.message)
        }
        // Null when Unirest threw; the error was only logged.
        return response?.body
    }

    private String fireCustomerEvent(CustomerInfoExt customerInfoExt, String event, String device) {
        HttpResponse response = null
        try {
            // Same URL as the product branch; only this branch adds a Content-Type header.
            response = Unirest.get("$productEndpoint/status")
                    .header("Content-Type", "text/json")
                    .asString()
        } catch (UnirestException e) {
            log.error(e.message)
        }
        return response?.body
    }

}
