package com.solnonia.vtlib.util.extensions

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The next four bytes in [order], read as an unsigned 32-bit number. */
fun ByteBuffer.unsignedInt(order: ByteOrder): Long = order(order).int.toLong() and 0xFFFFFFFFL

/** The next two bytes in [order], read as an unsigned 16-bit number. */
fun ByteBuffer.unsignedShort(order: ByteOrder): Int = order(order).short.toInt() and 0xFFFF
