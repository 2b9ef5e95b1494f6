/*
 * Stand-in for the point-of-sale host's product bean: only the members that the adapter calls.
 * The host brings its own at run time; this one is not packed into the adapter's jar.
 */
package com.openbravo.pos.ticket

class ProductInfoExt {
    String ID
    String reference
    String code
    String codetype
    String name
    double priceSell
    CategoryInfo categoryInfo
}
