/*
 * Holds the type name, device version and MAC address sent for checking.
 */
package com.briritra.httplib.request

data class CheckRequest(
    var typename: String,
    var deviceVersion: String,
    var mac: String
)
