package com.solnonia.vtlib.vbus.utils;

/**
 * A source of simulated readings: each call gives the next value.
 */
public interface IValueGenerator<T>
{
    /**
     * Implementations may keep state, so each call can change what the next call returns.
     */
    T getNextValue();
}
