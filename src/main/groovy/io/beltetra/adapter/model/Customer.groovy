/*
 * Customer record holding identity, contact details, address and devices; generated equality and
 * hash codes compare every property.
 */
package io.beltetra.adapter.model

import groovy.transform.EqualsAndHashCode

@EqualsAndHashCode
class Customer {

    String id
    String firstName
    String lastName
    String emailAddress
    String userName
    Address address
    List<Device> devices

    String telephone
    String mobile
}
