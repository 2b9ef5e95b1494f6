/*
 * Pushes one local customer change for a device to the remote customer endpoint. fireCustomerEvent
 * maps the event to an HTTP verb: POST for create, PUT for update and DELETE for delete. Create
 * and update first convert the CustomerInfoExt with CustomerConverter and send it as a Gson JSON
 * body. Delete sends only the email in the query string. Every request uses basic auth with the
 * password decrypted at call time, and every response body is parsed back into a Customer.
 */
package io.beltetra.adapter.customer

import com.google.gson.Gson
import com.mashape.unirest.http.Unirest
import com.openbravo.pos.customers.CustomerInfoExt
import groovy.util.logging.Slf4j
import io.beltetra.adapter.event.Event
import io.beltetra.adapter.model.Customer
import io.beltetra.adapter.security.SecurityService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Service

@Service
@Slf4j
class CustomerServiceOutbound {

    @Value('${beltetra.customer.endpoint}')
    String customerEndpoint

    @Value('${userName}')
    String userName

    @Value('${password}')
    String password

    @Autowired
    CustomerConverter customerConverter

    @Autowired
    SecurityService securityService

    /**
     * Delete needs only the email, so it skips conversion; any other event string throws a plain
     * Exception.
     */
    private Customer fireCustomerEvent(CustomerInfoExt customer, String event, String device){

        switch (event) {
            case Event.CREATED:
                return createCustomer(customerConverter.toCustomer(customer), device)
            case Event.UPDATED:
                return updateCustomer(customerConverter.toCustomer(customer), device)
            case Event.DELETED:
                return deleteCustomer(customer.cemail, device)
            default:
                throw new Exception("No event found for customer-outbound-service ")
        }
    }

    private Customer createCustomer(Customer customer, String device){
        log.info("Create (POST) Customer Request: {}", "${customerEndpoint}?device=${device}")

        // Create and update hit the same URL with the device as a query parameter, so the HTTP
        // verb alone tells the server which action to take.
        def response = Unirest.post("${customerEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header('Content-Type', 'application/json')
                .body(new Gson().toJson(customer))
                .asString()

        log.info("Create Customer Response: {}", response.body)
        // Gson maps the echoed JSON onto Customer fields; an empty body yields null.
        return new Gson().fromJson(response.body, Customer.class)

    }

    private Customer updateCustomer(Customer customer, String device){
        log.info("Update (PUT) Customer Request: {}", "${customerEndpoint}?device=${device}")

        def response = Unirest.put("${customerEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header('Content-Type', 'application/json')
                .body(new Gson().toJson(customer))
                .asString()

        log.info("Update Customer Response: {}", response.body)
        return new Gson().fromJson(response.body, Customer.class)
    }

    private Customer deleteCustomer(String email, String device){
        log.info("Delete (DELETE) Customer Request: {}", "${customerEndpoint}?device=${device}&email=${email}")

        // The email is encoded into the query string, and the server uses it to pick the record.
        def response = Unirest.delete("${customerEndpoint}?device=${device}&email=${URLEncoder.encode(email, 'UTF-8')}")
                .basicAuth(userName, securityService.decrypt(password)).header('Content-Type', 'application/json')
                .asString()

        log.info("Delete Customer Response: {}", response.body)
        // Decoding the reply as a Customer keeps the same return type as create and update.
        return new Gson().fromJson(response.body, Customer.class)
    }
}
