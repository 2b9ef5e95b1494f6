/*
 * Pushes point-of-sale product changes to a remote HTTP endpoint. fireProductEvent picks create,
 * update or delete from the event name; create and update first convert the ticket product through
 * ProductConverter, while delete sends only its reference. Every request carries the device as a
 * query parameter and uses basic auth with the configured user name and a password that
 * SecurityService decrypts anew on each call. Gson parses each response body back into a Product,
 * which is returned to the caller.
 */
package io.beltetra.adapter.product

import com.google.gson.Gson
import com.mashape.unirest.http.Unirest
import com.openbravo.pos.ticket.ProductInfoExt

import io.beltetra.adapter.event.Event
import io.beltetra.adapter.model.Product
import io.beltetra.adapter.security.SecurityService

import groovy.util.logging.Slf4j

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Service

@Slf4j
@Service
class ProductServiceOutbound {

    @Value('${beltetra.product.endpoint}')
    String productEndpoint

    @Value('${userName}')
    String userName

    @Value('${password}')
    String password

    @Autowired
    ProductConverter productConverter

    @Autowired
    SecurityService securityService

    /**
     * Each matching case returns directly, so no break is needed; any other event string, null
     * included, falls past the switch to the exception.
     */
    private Product fireProductEvent(ProductInfoExt productInfoExt, String event, String device) throws Throwable {
        switch(event) {
            case Event.CREATED:
                return createProduct(productConverter.toProduct(productInfoExt), device)
            case Event.UPDATED:
                return updateProduct(productConverter.toProduct(productInfoExt), device)
            case Event.DELETED:
                // Delete sends no body, so no conversion happens here; the product reference
                // travels as the sku query parameter.
                return deleteProduct(productInfoExt.reference, device)
        }
        throw new Exception('No event found for product-outbound-service ')
    }

    private Product createProduct(Product product, String device) throws Throwable {
        log.info("Create (POST) Product Request: {}", "${productEndpoint}?device=${device}")
        // asString waits for the reply, and the status code is not read, so the body is parsed
        // whatever the status.
        def response = Unirest.post("${productEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header("Content-Type", "application/json")
                .body(new Gson().toJson(product))
                .asString()
        log.info("Create Product Response: {}", response.body)
        // Gson maps JSON fields onto Product by name, and an empty body yields null rather than an
        // object.
        return new Gson().fromJson(response.body, Product.class)
    }


    private Product updateProduct(Product product, String device) throws Throwable {
        log.info("Update (PUT) Product Request: {}", "${productEndpoint}?device=${device}")
        def response = Unirest.put("${productEndpoint}?device=${device}")
                .basicAuth(userName, securityService.decrypt(password))
                .header("Content-Type", "application/json")
                .body(new Gson().toJson(product))
                .asString()
        log.info("Update Product Response: {}", response.body)
        return new Gson().fromJson(response.body, Product.class)
    }

    private Product deleteProduct(String sku, String device) throws Throwable {
        log.info("Delete (DELETE) Product Request: {}", "${productEndpoint}?device=${device}&sku=${sku}")
        def response = Unirest.delete("${productEndpoint}?device=${device}&sku=${sku}")
                .basicAuth(userName, securityService.decrypt(password))
                .header("Content-Type", "application/json")
                .asString()
        log.info("Delete Product Response: {}", response.body)
        return new Gson().fromJson(response.body, Product.class)
    }

}
