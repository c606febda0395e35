package com.solnonia.vtlib.exceptions

/** A record the code relies on is not stored; the message names what was looked for. */
class ObjectNotFoundException(message: String) : RuntimeException(message)
