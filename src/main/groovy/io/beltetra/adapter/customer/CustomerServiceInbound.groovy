/*
 * Pulls customer changes recorded for one device from the remote customer endpoint and applies
 * them to the local store. getCustomerEvents sends an authenticated GET and parses the JSON array
 * into Customer objects. Each customer goes to fireCustomerEvent, which converts it with
 * CustomerConverter and picks the DAO action from its event string. Customers are handled one at a
 * time, in the order the response lists them.
 */
package io.beltetra.adapter.customer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mashape.unirest.http.Unirest
import com.openbravo.pos.customers.CustomerInfoExt
import groovy.util.logging.Slf4j
import io.beltetra.adapter.event.Event
import io.beltetra.adapter.model.Customer
import io.beltetra.adapter.security.SecurityService
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component

@Component
@Slf4j
class CustomerServiceInbound {

    @Value('${beltetra.customer.endpoint}')
    String customerEndpoint

    @Value('${userName}')
    String userName

    @Value('${password}')
    String password

    @Autowired
    CustomerConverter customerConverter

    @Autowired
    CustomerInfoExtDao customerInfoExtDao

    @Autowired
    SecurityService securityService

    public void getCustomerEvents(String device){

        log.info("Request for new customers: {}", "${customerEndpoint}?device=${device}")

        // The stored password is decrypted on every call, and asString keeps the raw body so Gson
        // can parse it below.
        def response = Unirest.get("${customerEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header('Content-Type', 'application/json')
                .asString()

        log.info("Response for new customers: {}", response.body)

        // The anonymous TypeToken subclass keeps the generic List<Customer> type at runtime;
        // without it Gson cannot know the element type to build.
        def customers = new Gson().fromJson(response.body, new TypeToken<List<Customer>>(){}.getType())

        // each customer carries its latest event on the last device entry
        customers.each { Customer customer ->
            fireCustomerEvent(customer, customer.devices.last().event)
        }
    }

    /**
     * An event other than the three constants throws, which ends getCustomerEvents and leaves the
     * remaining customers unprocessed; the caller ignores the returned record.
     */
    private CustomerInfoExt fireCustomerEvent(Customer customer, String event){

        switch (event) {
            case Event.CREATED:
                return createCustomer(customerConverter.fromCustomer(customer))
            case Event.UPDATED:
                return updateCustomer(customerConverter.fromCustomer(customer))
            case Event.DELETED:
                return deleteCustomer(customerConverter.fromCustomer(customer))
            default:
                throw new Exception("No event found for customer-inbound-service ")
        }
    }

    private CustomerInfoExt createCustomer(CustomerInfoExt customerInfoExt){
        return customerInfoExtDao.createCustomerInfoExt(customerInfoExt)
    }

    private CustomerInfoExt updateCustomer(CustomerInfoExt customerInfoExt){
        return customerInfoExtDao.updateCustomerInfoExt(customerInfoExt)
    }

    private CustomerInfoExt deleteCustomer(CustomerInfoExt customerInfoExt){
        customerInfoExtDao.deleteCustomerInfoExt(customerInfoExt.cemail)
        return customerInfoExt
    }
}
