/*
 * Abstract base for generators of bounded numeric values: subclasses supply calculateNextValue,
 * and getNextValue rounds that result to three decimals and stores it as the current value.
 */
package com.solnonia.vtlib.vbus.utils;

public abstract class NumericValueGenerator implements IValueGenerator<Double>
{

    private double minValue;
    private double maxValue;
    private double currentValue;

    /**
     * Both bounds are unboxed, so a null argument throws NullPointerException; currentValue starts
     * at 0.0 even if that lies outside the range.
     */
    public NumericValueGenerator(Double min, Double max)
    {
        this.minValue = min;
        this.maxValue = max;
    }

    public Double getMinValue()
    {
        return this.minValue;
    }

    public Double getMaxValue()
    {
        return this.maxValue;
    }

    /**
     * Get current value
     * @return current value
     */
    public Double getCurrentValue()
    {
        return this.currentValue;
    }

    public void setCurrentValue(double value)
    {
        if (value > this.maxValue)
        {
            this.currentValue = this.maxValue;
        }
        else if (value < this.minValue)
        {
            this.currentValue = this.minValue;
        }
        else
        {
            this.currentValue = value;
        }
    }

    /**
     * Calculate the next value that the generator will return
     * @return the next value
     */
    protected abstract Double calculateNextValue();

    public Double getNextValue()
    {
        // Round to nearest thousandth
        this.currentValue = (double) Math.round(calculateNextValue() * 1000d) / 1000d;

        return this.currentValue;
    }
}
