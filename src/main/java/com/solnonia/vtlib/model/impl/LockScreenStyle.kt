package com.solnonia.vtlib.model.impl

/** How the app's lock screen is shown; a user preference stored by name. */
enum class LockScreenStyle
