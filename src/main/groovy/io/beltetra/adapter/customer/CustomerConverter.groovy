/*
 * Maps customers between the uniCenta CustomerInfoExt bean and the belteTra Customer model in both
 * directions, field by field. toCustomer nests the flat address fields into an Address and adds
 * device entries, while fromCustomer flattens the Address back out. Both methods catch any
 * exception, log it and return null instead of throwing.
 */
package io.beltetra.adapter.customer

import com.openbravo.pos.customers.CustomerInfoExt

import io.beltetra.adapter.model.Address
import io.beltetra.adapter.model.Customer
import io.beltetra.adapter.model.Device

import groovy.util.logging.Slf4j

import org.springframework.stereotype.Component

@Slf4j
@Component
class CustomerConverter {

    Customer toCustomer(CustomerInfoExt customerInfoExt) {
        try {
            Customer customer = new Customer()
            customer.firstName = customerInfoExt.firstname
            customer.lastName = customerInfoExt.lastname
            customer.emailAddress = customerInfoExt.cemail
            customer.userName = customerInfoExt.name
            // The five flat address fields become one nested Address, and none of them are
            // checked, so nulls pass straight through.
            customer.address = new Address(
                    line1: customerInfoExt.address,
                    line2: customerInfoExt.address2,
                    city: customerInfoExt.city,
                    country: customerInfoExt.country,
                    postCode: customerInfoExt.pcode
            )
            // Two Device entries whose name and event are null are always attached, whatever the
            // source bean holds.
            customer.devices = [new Device(name: null, event: null), new Device(name: null, event: null)]

            // phone1 maps to telephone and phone2 to mobile, and fromCustomer reverses this same
            // pairing.
            customer.telephone = customerInfoExt.phone1
            customer.mobile = customerInfoExt.phone2


            return customer
        } catch (Exception e) {
            // log.error returns nothing, so the caller receives null after the error is logged.
            return log.error("Unable to to convert uniCenta CustomerInfoExt to a belteTra Customer: {}", e)
        }
    }

    CustomerInfoExt fromCustomer(Customer customer) {
        try {
            CustomerInfoExt customerInfoExt = new CustomerInfoExt()
            customerInfoExt.firstname = customer.firstName
            customerInfoExt.lastname = customer.lastName
            customerInfoExt.cemail = customer.emailAddress
            customerInfoExt.name = customer.userName
            // The ?. operator leaves every address field null when the Customer has no Address,
            // instead of throwing.
            customerInfoExt.address = customer.address?.line1
            customerInfoExt.address2 = customer.address?.line2
            customerInfoExt.city = customer.address?.city
            customerInfoExt.country = customer.address?.country
            customerInfoExt.pcode = customer.address?.postCode
            customerInfoExt.phone1 = customer.telephone
            customerInfoExt.phone2 = customer.mobile
            return customerInfoExt
        } catch (Exception e) {
            return log.error("Unable to to convert belteTra Customer to  uniCenta CustomerInfoExt: {}", e.toString())
        }
    }
}
