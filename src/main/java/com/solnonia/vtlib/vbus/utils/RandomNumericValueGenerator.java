/*
 * Draws each value independently of the previous ones.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.Random;

/**
 * Each value is drawn uniformly from [min, max).
 */
public class RandomNumericValueGenerator extends NumericValueGenerator
{
    private final Random random = new Random();

    public RandomNumericValueGenerator(Double min, Double max)
    {
        super(min, max);
    }

    @Override
    protected Double calculateNextValue()
    {
        // nextDouble lies in [0, 1): with min 0 and max 10 the result runs from 0 to just under
        // 10.
        return getMinValue() + random.nextDouble() * (getMaxValue() - getMinValue());
    }
}
