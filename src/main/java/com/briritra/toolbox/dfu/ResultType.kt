/*
 * Events that a firmware update reports to its caller through otaEnd.
 */
package com.briritra.toolbox.dfu

enum class ResultType {
    OTASTART,
    CONNECTED,
    PROGRESSCHANGED,
    DISCONNECTED,
    COMPLETED,
    FAIL
}
