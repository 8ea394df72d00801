/*
 * Gives an hour count its own type, stored as a plain Int.
 */
package com.briritra.toolbox.test

@JvmInline
value class Hours(val value: Int)
