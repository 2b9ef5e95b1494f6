/*
 * Contract for controllers that must accept their hosting ScreensController.
 */
package io.beltetra.adapter.controller

interface Controller {

    void setScreenParent(ScreensController screenParent)
}
