package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.solnonia.vtlib.model.impl.Terminal

@Dao
abstract class TerminalDao {

    /**
     * The terminal with server id [serverId] (as a user's homeTerminalId names it), or null.
     */
    @Query("SELECT * FROM Terminal WHERE serverId = :serverId")
    abstract suspend operator fun get(serverId: Long?): Terminal?
}
