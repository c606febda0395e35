/*
 * An abstract Room DAO class that declares no queries or other members.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.Dao

@Dao
abstract class AssetStatusDao
