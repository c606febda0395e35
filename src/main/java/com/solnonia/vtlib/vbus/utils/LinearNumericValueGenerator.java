package com.solnonia.vtlib.vbus.utils;

import java.util.Random;

/**
 * Walks from the current value by a step drawn from [minStep, maxStep] on each call, clamped to
 * [min, max]. A walk that tends downwards (e.g. a fuel level) starts at max, any other at min.
 */
public class LinearNumericValueGenerator extends NumericValueGenerator
{
    private final double minStep;
    private final double maxStep;
    private final Random random = new Random();

    public LinearNumericValueGenerator(Double min, Double max, Double minStep, Double maxStep)
    {
        super(min, max);
        this.minStep = minStep;
        this.maxStep = maxStep;
        // The sign of the mean step picks the start. For example, steps from -2 to 1 sum to -1, so
        // the walk starts at max.
        setCurrentValue(minStep + maxStep < 0 ? max : min);
    }

    @Override
    protected Double calculateNextValue()
    {
        // The step is uniform in [minStep, maxStep). For example, from 10 with steps 1 to 3 the
        // next value is in [11, 13).
        setCurrentValue(getCurrentValue() + minStep + random.nextDouble() * (maxStep - minStep));
        return getCurrentValue();
    }
}
