/*
 * Implements the empty UnassignedInterEventDao for Room. It only keeps the database it is given,
 * runs no statements and lists no required converters.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnassignedInterEventDao_Impl extends UnassignedInterEventDao {
  private final RoomDatabase __db;

  public UnassignedInterEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
