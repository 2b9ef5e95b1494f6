/*
 * Holds three shared string constants naming event kinds: created, updated and deleted.
 */
package io.beltetra.adapter.event

class Event {
    static final def CREATED = "created"
    static final def UPDATED = "updated"
    static final def DELETED = "deleted"
}
