/*
 * Returns the value given at construction on every call, unchanged, including null if null was
 * given.
 */
package com.solnonia.vtlib.vbus.utils;

/**
 * Always gives the same value.
 */
public class FixedValueGenerator implements IValueGenerator<Double>
{
    private final Double value;

    public FixedValueGenerator(Double value)
    {
        this.value = value;
    }

    @Override
    public Double getNextValue()
    {
        return value;
    }
}
