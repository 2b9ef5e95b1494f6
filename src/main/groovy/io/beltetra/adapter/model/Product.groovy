/*
 * Product record holding identifiers, barcode, price, categories and devices; generated equality
 * and hash codes compare every property.
 */
package io.beltetra.adapter.model

import groovy.transform.EqualsAndHashCode

@EqualsAndHashCode
class Product {

    Long id
    String name
    String description
    String sku
    String barcode
    String barcodeType

    Double sellingPrice
    List<Category> categories
    List<Device> devices
}
