/*
 * Holds a postal address as five strings; equality and hashing compare all of them.
 */
package io.beltetra.adapter.model

import groovy.transform.EqualsAndHashCode

@EqualsAndHashCode
class Address {
    String line1
    String line2
    String city
    String country
    String postCode
}
