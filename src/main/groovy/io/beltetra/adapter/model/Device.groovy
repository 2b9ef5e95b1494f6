/*
 * Pairs a device name with an event string and has no behaviour beyond its properties.
 */
package io.beltetra.adapter.model

class Device {
    String name        //Name of device
    String event
}
