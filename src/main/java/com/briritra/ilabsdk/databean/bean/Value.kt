/*
 * Bundles captions, names and a socket number with a mutable list of Param entries, whose
 * paramcount is stored separately.
 */
package com.briritra.ilabsdk.databean.bean

data class Value(
    val caption: String,
    val className: String,
    val paramList: ArrayList<Param>,
    val paramcount: Int,
    val socket: Int,
    val unitname: String,
    val varname: String
)
