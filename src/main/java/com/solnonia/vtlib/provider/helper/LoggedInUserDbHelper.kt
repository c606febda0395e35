package com.solnonia.vtlib.provider.helper

import android.content.Context

/**
 * The store of the users logged in on this device. The graph hands it to ApplicationState, which
 * keeps its sessions from the device's accounts, so nothing reads it yet.
 */
class LoggedInUserDbHelper(context: Context)
