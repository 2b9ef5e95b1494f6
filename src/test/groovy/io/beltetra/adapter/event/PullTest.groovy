/*
 * Checks the inbound path: changes sent as till-1 through the shared Application land in the
 * till's products, products_cat and customers tables through the till-2 listener. Each test polls
 * the database until the rows match. It then waits for the MariaDB Threads_connected count to fall
 * back to the value taken at the start.
 */
package io.beltetra.adapter.event

import com.openbravo.pos.customers.CustomerInfoExt

import io.beltetra.adapter.Application
import io.beltetra.adapter.common.AppContext

import java.sql.DriverManager

import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

import stubs.BelteTraServer
import stubs.HostExample

import static io.beltetra.adapter.event.PushTest.product
import static org.junit.jupiter.api.Assertions.*

/**
 * Device till-1 pushes changes through Application.event; the listener that Application starts
 * for till-2 applies them to the till's database (the MariaDB of stubs/db, started by .ci/run).
 */
class PullTest {

    // Shared by all tests, so only one listener, for till-2, polls the server that PushTest
    // started.
    static Application application

    @BeforeAll
    static void startListener() {
        // The server and its endpoint properties come first, and the interval property is set
        // before the Application is built. AppContext points at the till before the tables are
        // emptied, so each run starts from empty tables.
        PushTest.startServer()
        System.setProperty('beltetra.update.interval.seconds', '1')
        HostExample.useTillDatabase()
        ['products', 'products_cat', 'customers'].each { rows("DELETE FROM $it") }
        application = new Application()
        application.startEventListener('till-2')
    }

    @AfterAll
    static void stopServer() {
        PushTest.stopServer()
    }

    static List<List> rows(String sql) {
        // Each call opens its own connection and closes it; statements such as DELETE that give no
        // result set return an empty list.
        DriverManager.getConnection(AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword).withCloseable {
            def statement = it.createStatement()
            if (!statement.execute(sql)) return []
            def result = statement.resultSet, found = []
            // Each row becomes a list of its column values in select order, e.g. ['A-1', 'Apple',
            // 'code-A-1', 'EAN-13', 0.5d].
            while (result.next()) found << (1..result.metaData.columnCount).collect { result.getObject(it) }
            found
        }
    }

    static void waitFor(String sql, List<List> expected) {
        def end = System.currentTimeMillis() + 15000
        // Polls every 250 ms for up to 15 s; the final assertEquals shows the last rows read if
        // they never matched.
        while (rows(sql) != expected && System.currentTimeMillis() < end) Thread.sleep(250)
        assertEquals(expected, rows(sql))
    }

    // the connections that the adapter opens are closed again once it has applied the changes
    static final String CONNECTED = "SHOW STATUS LIKE 'Threads_connected'"

    @Test
    void otherDevicesProductChangesArePulledIntoTheProductsTable() {
        def query = 'SELECT reference, name, code, codetype, priceSell FROM products ORDER BY reference'
        def connected = rows(CONNECTED)
        def apple = product('A-1', 'Apple', 0.5), pear = product('P-1', 'Pear', 1.25)
        application.event(apple, 'created', 'till-1')
        application.event(pear, 'created', 'till-1')
        // priceSell comes back as a Double, hence 0.5d, and code is 'code-' plus the reference, as
        // PushTest.product builds it.
        waitFor(query, [['A-1', 'Apple', 'code-A-1', 'EAN-13', 0.5d], ['P-1', 'Pear', 'code-P-1', 'EAN-13', 1.25d]])

        apple.name = 'Red apple'
        apple.priceSell = 0.6
        application.event(apple, 'updated', 'till-1')
        waitFor(query, [['A-1', 'Red apple', 'code-A-1', 'EAN-13', 0.6d], ['P-1', 'Pear', 'code-P-1', 'EAN-13', 1.25d]])

        application.event(pear, 'deleted', 'till-1')
        waitFor(query, [['A-1', 'Red apple', 'code-A-1', 'EAN-13', 0.6d]])

        // a product created again that the till holds by its reference goes back into the catalogue
        application.event(apple, 'created', 'till-1')
        // The join checks that the catalogue entry refers to the product row's ID, while the next
        // wait checks the row itself is unchanged and single.
        waitFor('SELECT p.reference FROM products_cat c JOIN products p ON p.ID = c.product', [['A-1']])
        waitFor(query, [['A-1', 'Red apple', 'code-A-1', 'EAN-13', 0.6d]])
        // Waiting rather than asserting at once gives the listener time to close what it opened.
        waitFor(CONNECTED, connected)
    }

    @Test
    void aPollThatFailsIsFollowedByTheNext() {
        // Stopping the server for 2.5 s lets one-second polls fail. The new server on the same
        // port starts without records, so the kiwi arrives only if polling went on after the
        // failures; it also replaces PushTest.server, so the @AfterAll stops it.
        def port = PushTest.server.port
        PushTest.stopServer()
        Thread.sleep(2500)
        PushTest.server = new BelteTraServer(port, 'till', 'belteTra-secret').start()
        application.event(product('K-1', 'Kiwi', 0.4), 'created', 'till-1')
        waitFor("SELECT name FROM products WHERE reference = 'K-1'", [['Kiwi']])
        // Removed so the full-table product query of the other test does not see it.
        rows("DELETE FROM products WHERE reference = 'K-1'")
    }

    @Test
    void otherDevicesCustomerChangesArePulledIntoTheCustomersTable() {
        def query = 'SELECT email, searchkey, firstname, lastname, city, phone, visible FROM customers ORDER BY email'
        def connected = rows(CONNECTED)
        def ann = new CustomerInfoExt(cemail: 'ann@example.com', firstname: 'Ann', lastname: 'Lee', city: 'Leeds', phone1: '0123')
        def bob = new CustomerInfoExt(cemail: 'bob@example.com', firstname: 'Bob', lastname: 'Ray', city: 'York', phone1: '0456')
        application.event(ann, 'created', 'till-1')
        application.event(bob, 'created', 'till-1')
        // The searchkey is built from first and last name joined by an underscore, e.g. Ann and
        // Lee give 'Ann_Lee'.
        waitFor(query, [['ann@example.com', 'Ann_Lee', 'Ann', 'Lee', 'Leeds', '0123', true],
                        ['bob@example.com', 'Bob_Ray', 'Bob', 'Ray', 'York', '0456', true]])

        ann.lastname = 'Hart'
        application.event(ann, 'updated', 'till-1')
        application.event(bob, 'deleted', 'till-1')
        // The new lastname is applied while the searchkey stays 'Ann_Lee', and a deleted customer
        // keeps its row with visible false.
        waitFor(query, [['ann@example.com', 'Ann_Lee', 'Ann', 'Hart', 'Leeds', '0123', true],
                        ['bob@example.com', 'Bob_Ray', 'Bob', 'Ray', 'York', '0456', false]])
        waitFor(CONNECTED, connected)
    }
}
