/*
 * Checks the outbound path. Application.event turns a till customer or product into a Customer or
 * Product model, sends it to endpoints aimed at a local BelteTraServer, and returns what the
 * server answered. BelteTra.event returns the server's status text instead. The static server,
 * startServer, stopServer and product are also used by PullTest, which restarts the server through
 * them.
 */
package io.beltetra.adapter.event

import com.openbravo.pos.customers.CustomerInfoExt
import com.openbravo.pos.ticket.CategoryInfo
import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.Application
import io.beltetra.adapter.BelteTra
import io.beltetra.adapter.model.Customer
import io.beltetra.adapter.model.Product
import io.beltetra.adapter.security.SecurityService

import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

import stubs.BelteTraServer

import static org.junit.jupiter.api.Assertions.*

/** Pushes the till's changes through Application and BelteTra to the server stand-in. */
class PushTest {

    // Static and replaceable, since PullTest stops it and assigns a new one on the same port.
    static BelteTraServer server

    @BeforeAll
    static void startServer() {
        // Port 0 lets the system pick a free port, which the endpoint properties must name before
        // any Application is built.
        server = new BelteTraServer(0, 'till', 'belteTra-secret').start()
        System.setProperty('beltetra.customer.endpoint', "http://localhost:${server.port}/api/customers")
        System.setProperty('beltetra.product.endpoint', "http://localhost:${server.port}/api/products")
    }

    @AfterAll
    static void stopServer() {
        server.stop()
    }

    static String lastEvent(String kind, String key) {
        // Reads the event of the newest entry in the record's devices array, which the server
        // appends on each change.
        server.records[kind][key].getAsJsonArray('devices').last().asJsonObject.get('event').asString
    }

    static ProductInfoExt product(String reference, String name, double price) {
        // code is derived from the reference, e.g. 'A-1' gives 'code-A-1'.
        new ProductInfoExt(reference: reference, name: name, code: "code-$reference", codetype: 'EAN-13', priceSell: price,
                categoryInfo: new CategoryInfo(null, 'Fruit', null, null, true))
    }

    @Test
    void customerChangesReachTheServer() {
        def application = new Application()
        def ann = new CustomerInfoExt(firstname: 'Ann', lastname: 'Lee', cemail: 'ann@example.com', name: 'ann', phone1: '0123')

        Customer created = application.event(ann, 'created', 'till-1')
        // The returned Customer carries firstname, cemail and phone1 as firstName, emailAddress
        // and telephone.
        assertEquals(['Ann', 'ann@example.com', '0123'], [created.firstName, created.emailAddress, created.telephone])
        assertEquals('created', lastEvent('customers', 'ann@example.com'))

        ann.firstname = 'Anne'
        Customer updated = application.event(ann, 'updated', 'till-1')
        assertEquals('Anne', updated.firstName)

        Customer deleted = application.event(ann, 'deleted', 'till-1')
        assertEquals(['till-1', 'deleted'], [deleted.devices.last().name, deleted.devices.last().event])
        // After the delete the server still holds the record, with firstName 'Anne' from the
        // update.
        assertEquals('Anne', server.records.customers['ann@example.com'].get('firstName').asString)
    }

    @Test
    void productChangesReachTheServer() {
        def application = new Application()
        def apple = product('A-1', 'Apple', 0.5)

        Product created = application.event(apple, 'created', 'till-1')
        // sku comes from reference, sellingPrice from priceSell, and the first category from
        // categoryInfo.name.
        assertEquals(['Apple', 'A-1', 0.5d, 'Fruit'], [created.name, created.sku, created.sellingPrice, created.categories[0].name])

        apple.priceSell = 0.6
        Product updated = application.event(apple, 'updated', 'till-1')
        assertEquals(0.6d, updated.sellingPrice)

        Product deleted = application.event(apple, 'deleted', 'till-1')
        assertEquals('deleted', deleted.devices.last().event)
        assertEquals('deleted', lastEvent('products', 'A-1'))
    }

    @Test
    void belteTraEventAnswersTheServerStatus() {
        def belteTra = new BelteTra()
        // A product and an empty customer give the same status text, while a plain string is
        // refused with 'No Event found'.
        assertEquals(server.status(), belteTra.event(product('S-1', 'Pear', 1), 'created', 'till-1'))
        assertEquals(server.status(), belteTra.event(new CustomerInfoExt(), 'created', 'till-1'))
        assertEquals('No Event found', assertThrows(Exception) { belteTra.event('text', 'created', 'till-1') }.message)
    }

    @Test
    void unknownTypesEventsAndCredentialsAreRefused() {
        def application = new Application()
        assertTrue(assertThrows(Exception) { application.event('text', 'created', 'till-1') }.message.startsWith('No Event handling found'))
        // 'renamed' is an event of neither the customer nor the product handler, and each message
        // names the handler that refused it.
        assertTrue(assertThrows(Exception) { application.event(new CustomerInfoExt(), 'renamed', 'till-1') }.message.startsWith('No event found for customer-outbound'))
        assertTrue(assertThrows(Exception) { application.event(product('B-1', 'Banana', 1), 'renamed', 'till-1') }.message.startsWith('No event found for product-outbound'))

        // An encrypted wrong password makes the server refuse the request's basic auth, so event
        // returns null and no record is kept.
        System.setProperty('password', new SecurityService().encrypt('not-the-password'))
        try {
            assertNull(new Application().event(product('W-1', 'Wrong', 1), 'created', 'till-1'))
            assertNull(server.records.products['W-1'])
        } finally {
            // Cleared in the finally so later Applications send the right password again.
            System.clearProperty('password')
        }
    }
}
