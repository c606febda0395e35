package com.solnonia.vtlib.model.impl

/** Who sends the app's e-mails: the mobile device's mail app or the fleet server. */
enum class EmailServiceProvider {
    MOBILE,
    SERVER
}
