/*
 * Mutable holder for a check result; all fields are non-null, and only id, is_update and
 * is_update_code are not strings.
 */
package com.briritra.httplib.response

data class CheckResponse(
    var id: Int,
    var name: String,
    var data: String,
    var typeid: String,
    var path: String,
    var is_publish: String,
    var is_update: Boolean,
    var is_update_code: Int,
    var versionNum: String,
    var updateType: String,
    var eChildType: String,
)
