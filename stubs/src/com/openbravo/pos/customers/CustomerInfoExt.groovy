/*
 * Stand-in for the point-of-sale host's customer bean: only the members that the adapter calls.
 * The host brings its own at run time; this one is not packed into the adapter's jar.
 */
package com.openbravo.pos.customers

class CustomerInfoExt {
    String name
    String firstname
    String lastname
    String cemail
    String address
    String address2
    String city
    String country
    String pcode
    String phone1
    String phone2
    // a customer is shown in the till until it is hidden
    boolean visible = true
}
