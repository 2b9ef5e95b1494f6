/*
 * Process-wide static settings that any caller can read or assign; nothing here validates them.
 */
package io.beltetra.adapter.common

class AppContext {
    final static def BRAND_NAME = "belteTra"
    static String initScreen
    static String dbURL
    static String dbUser
    static String dbPassword
}
