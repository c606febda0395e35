package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IUserPreference

/** One stored preference of one user. */
class UserPreference(
    override var userServerId: Long = 0,
    override var key: String = "",
    override var value: String = ""
) : Model(), IUserPreference
