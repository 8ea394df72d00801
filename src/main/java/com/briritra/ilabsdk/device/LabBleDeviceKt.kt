/*
 * Parallel lists of service, read and write UUID strings: one index pairs a service with its
 * characteristics, and index 1 is used until a connection picks one.
 */
package com.briritra.ilabsdk.device

val uuid_service_list = arrayOf("49535343-fe7d-4ae5-8fa9-9fafd205e455", "00001523-1212-efde-1523-785feabcd123", "0000ffe0-0000-1000-8000-00805f9b34fb", "0xCBBB")
val uuid_read_list = arrayOf("49535343-1e4d-4bd9-ba61-23c647249616", "00001524-1212-efde-1523-785feabcd123", "0000ffe1-0000-1000-8000-00805f9b34fb", "0xCBB1")
/**
 * Index 2 writes to its notify characteristic.
 */
val uuid_write_list = arrayOf("49535343-8841-43f4-a8d4-ecbe34729bb3", "00001525-1212-efde-1523-785feabcd123", "0000ffe1-0000-1000-8000-00805f9b34fb", "0xCBB1")
