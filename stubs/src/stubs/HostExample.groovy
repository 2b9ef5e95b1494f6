/*
 * Does the host's part, as the point-of-sale program that loads the adapter would: it points
 * AppContext at the till's database (by default the local MariaDB of stubs/db, overridden with
 * -Dtill.db.url, -Dtill.db.user, -Dtill.db.password) and calls Application and BelteTra.
 */
package stubs

import com.google.gson.Gson
import com.openbravo.pos.customers.CustomerInfoExt
import com.openbravo.pos.ticket.CategoryInfo
import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.Application
import io.beltetra.adapter.BelteTra
import io.beltetra.adapter.common.AppContext

import javax.swing.JFrame

class HostExample {

    /** Points AppContext at the till's database, as the host does before it calls the adapter. */
    static void useTillDatabase() {
        AppContext.dbURL = System.getProperty('till.db.url', 'jdbc:mariadb://localhost:3306/till')
        AppContext.dbUser = System.getProperty('till.db.user', 'till')
        AppContext.dbPassword = System.getProperty('till.db.password', 'till')
    }

    /**
     * listen DEVICE | product DEVICE EVENT SKU [NAME PRICE] | customer DEVICE EVENT EMAIL [FIRST LAST]
     * | status DEVICE | screen NAME
     */
    static void main(String... arguments) {
        def args = arguments.toList()
        useTillDatabase()
        def application = new Application()
        switch (args[0]) {
            case 'listen':
                application.startEventListener(args[1])
                break
            case 'product':
                println new Gson().toJson(application.event(new ProductInfoExt(reference: args[3], name: args[4],
                        code: args[3], codetype: 'CODE128', priceSell: (args[5] ?: 0) as double,
                        categoryInfo: new CategoryInfo(null, 'General', null, null, true)), args[2], args[1]))
                break
            case 'customer':
                println new Gson().toJson(application.event(new CustomerInfoExt(cemail: args[3], name: args[3],
                        firstname: args[4], lastname: args[5]), args[2], args[1]))
                break
            case 'status':
                println new BelteTra().event(new ProductInfoExt(), 'status', args[1])
                break
            case 'screen':
                def window = new JFrame('host')
                window.setSize(800, 600)
                window.visible = true
                application.initScreen(window, args[1])
        }
    }
}
