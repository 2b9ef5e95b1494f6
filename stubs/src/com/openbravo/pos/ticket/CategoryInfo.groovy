/*
 * Stand-in for the point-of-sale host's product category bean: only the members that the adapter
 * calls. The host brings its own at run time; this one is not packed into the adapter's jar.
 */
package com.openbravo.pos.ticket

class CategoryInfo {
    final String id
    final String name
    final Object image
    final String textTip
    final boolean showName

    CategoryInfo(String id, String name, Object image, String textTip, boolean showName) {
        this.id = id
        this.name = name
        this.image = image
        this.textTip = textTip
        this.showName = showName
    }
}
