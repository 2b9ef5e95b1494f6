/*
 * Pulls product change events for one device from a remote HTTP endpoint and applies them to the
 * local products table. getProductEvents fetches a JSON list of Product. For each product,
 * fireProductEvent picks the action from the event on its last device entry, converts the product
 * with ProductConverter and hands it to ProductInfoExtDao. Products are handled one at a time in
 * the order received.
 */
package io.beltetra.adapter.product

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mashape.unirest.http.Unirest
import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.event.Event
import io.beltetra.adapter.model.Product
import io.beltetra.adapter.security.SecurityService

import groovy.util.logging.Slf4j

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Component

@Slf4j
@Component
class ProductServiceInbound {

    @Value('${beltetra.product.endpoint}')
    String productEndpoint
    @Value('${userName}')
    String userName
    @Value('${password}')
    String password

    @Autowired
    ProductConverter productConverter
    @Autowired
    ProductInfoExtDao productInfoExtDao
    @Autowired
    SecurityService securityService

    void getProductEvents(String device) {
        log.info("Request for new products: {}", "${productEndpoint}?device=${device}")
        // Uses basic auth with the configured user name and the configured password, which
        // SecurityService decrypts on every call.
        def response = Unirest.get("${productEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header("Content-Type", "application/json")
                .asString()
        log.info("Response for new products: {}", response.body)
        // The TypeToken keeps the generic List<Product> type, so Gson builds Product objects
        // rather than maps.
        def products = new Gson().fromJson(response.body, new TypeToken<List<Product>>(){}.getType())
        // Only the last entry in each product's devices list decides the event. An exception from
        // one product stops the loop, so later products are not applied.
        products.each { Product product ->
            fireProductEvent(product, product.devices.last().event)
        }
    }

    private ProductInfoExt fireProductEvent(Product product, String event) {
        switch (event) {
            case Event.CREATED:
                return createProduct(productConverter.fromProduct(product))
            case Event.UPDATED:
                return updateProduct(productConverter.fromProduct(product))
            case Event.DELETED:
                return deleteProduct(productConverter.fromProduct(product))
            default:
                // Any event other than the three Event constants above throws, and the exception
                // propagates out of getProductEvents.
                throw new Exception("No event found for product-inbound-service ")
        }
    }

    private ProductInfoExt createProduct(ProductInfoExt productInfoExt) {
        productInfoExtDao.createProductInfoExt(productInfoExt)
    }

    private ProductInfoExt updateProduct(ProductInfoExt productInfoExt) {
        productInfoExtDao.updateProductInfoExt(productInfoExt)
    }

    private ProductInfoExt deleteProduct(ProductInfoExt productInfoExt) {
        productInfoExtDao.deleteProductInfoExt(productInfoExt)
        productInfoExt
    }
}
