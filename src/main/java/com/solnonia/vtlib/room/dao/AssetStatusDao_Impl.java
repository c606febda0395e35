/*
 * Implements the empty AssetStatusDao for Room: it only holds the database it is constructed with
 * and runs no statements.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetStatusDao_Impl extends AssetStatusDao {
  private final RoomDatabase __db;

  public AssetStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // No converter classes are needed, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
