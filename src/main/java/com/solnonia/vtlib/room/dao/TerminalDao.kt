package com.solnonia.vtlib.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnonia.vtlib.model.impl.Terminal

@Dao
abstract class TerminalDao {

    /**
     * The terminal with server id [serverId] (as a user's homeTerminalId names it), or null.
     */
    @Query("SELECT * FROM Terminal WHERE serverId = :serverId")
    abstract suspend operator fun get(serverId: Long?): Terminal?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insertOrReplace(terminal: Terminal): Long

    /**
     * Stores [terminal] (as the server sends it) in the row of its server id, or in a new row when
     * there is none; gives it the row's local id.
     */
    open suspend fun save(terminal: Terminal): Long {
        // Reusing the stored row's local id makes REPLACE overwrite that row. 0 makes nullif
        // produce a new row. A null serverId finds no row, since serverId = NULL is never true.
        terminal.id = get(terminal.serverId)?.id ?: 0L
        // The row id is copied back so later saves and updates hit the same row.
        return insertOrReplace(terminal).also { terminal.id = it }
    }
}
