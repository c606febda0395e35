package com.solnonia.vtlib.vbus.utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The simulated device's day: power on, drive, stop on duty, power off, then again; each step lasts
 * a duration drawn from the given generator, in the given unit.
 */
public class SimulatorVbusDataGenerator extends BaseRandomVbusDataGenerator {

    public SimulatorVbusDataGenerator(IValueGenerator<Double> durationGenerator, TimeUnit timeUnit) {
        List<VbusSimulatorAction> actions = getVbusActions();
        // The steps are added in cycle order and all share one duration generator and unit.
        actions.add(new PowerOnAction(durationGenerator, timeUnit));
        actions.add(new DrivingAction(durationGenerator, timeUnit));
        actions.add(new OnDutyAction(durationGenerator, timeUnit));
        actions.add(new PowerOffAction(durationGenerator, timeUnit));
        // The first step starts now; the generator moves on as each one expires.
        actions.get(0).performAction();
    }
}
