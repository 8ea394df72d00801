/*
 * Holds a device's name, MAC address and a message as mutable data-class fields.
 */
package com.briritra.toolbox.ui.phywe

data class DFUUpdateInfo(var name: String,
                         var mac: String,
                         var message: String)
