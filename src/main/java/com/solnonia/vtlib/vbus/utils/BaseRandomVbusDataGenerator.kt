/*
 * Produces simulated vehicle bus readings: each call to getRandomVbusDataBuilder fills a
 * VbusData.Builder by drawing one value from each per-signal generator, and several fields share
 * one timestamp. A cycle of VbusSimulatorAction phases runs alongside it. Before each reading the
 * current phase is checked, and once it has run past its drawn duration the next phase in the list
 * is started, wrapping back to the first. Starting a phase draws a new duration and, in the
 * concrete phases, swaps the outer engineRpmGen and speedKphGen, which is the state the inner
 * action classes share with the outer class.
 */
package com.solnonia.vtlib.vbus.utils

import android.util.Log
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.vtlib.model.impl.VbusData
import java.util.concurrent.TimeUnit

open class BaseRandomVbusDataGenerator {
    private val TAG = "RandomVbus"
    private val vbusActions: MutableList<VbusSimulatorAction> = mutableListOf()

    private val batteryVoltGen = RandomNumericValueGenerator(12.0, 14.0)
    private val brakeGen = RandomNumericValueGenerator(0.0, 2.0)
    private val coolantTempGen = LinearNumericValueGenerator(0.0, 100.0, -5.0, 5.0)
    /**
     * This is a var, unlike most generators here, because each phase's performAction replaces it;
     * the 0 to 5000 random range holds only until a phase does so.
     */
    private var engineRpmGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 5000.0)
    private val engTotalHoursGen = LinearNumericValueGenerator(0.0, 100000.0, 1.0, 1.0)
    private val fuelEconGen = RandomNumericValueGenerator(5.0, 10.0)
    private val fuelLevelGen = LinearNumericValueGenerator(0.0, 100.0, -1.0, -.001)
    private val fuelRateGen = RandomNumericValueGenerator(0.0, 1000.0)
    private val fuelUsedGen = LinearNumericValueGenerator(0.0, 100.0, 0.0, .1)
    private val highResOdomGen = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val highResTripGen = LinearNumericValueGenerator(0.0, 100000.0, 0.0, 1.0)
    private val ignitionGen = RandomNumericValueGenerator(0.0, 2.0)
    private val latitudeGen = LinearNumericValueGenerator(35.0, 45.0, 0.0, .01)
    private val longitudeGen = LinearNumericValueGenerator(-120.0, -65.0, 0.0, .1)
    private val odometerKmGen = LinearNumericValueGenerator(0.0, 1000.0, .03, .03)
    private val oilPresGen = LinearNumericValueGenerator(0.0, 1000.0, -20.0, 20.0)
    private val ptoStatusGen = RandomNumericValueGenerator(0.0, 2.0)
    private val seatBeltGen = RandomNumericValueGenerator(0.0, 2.0)
    private val throttleGen = RandomNumericValueGenerator(0.0, 100.0)
    private val transGen = RandomNumericValueGenerator(0.0, 126.0)
    private val tripHoursGen = LinearNumericValueGenerator(0.0, 10000.0, 1.0, 1.0)
    private val tripFuelGen = LinearNumericValueGenerator(0.0, 100.0, 0.0, .1)
    private val tripOdomGen = LinearNumericValueGenerator(0.0, 1e6, 1.0, 1.0)
    private val signalGen = RandomNumericValueGenerator(0.0, 2.0)
    /**
     * Starts with equal bounds of 0.0 and is replaced together with engineRpmGen whenever a phase
     * starts.
     */
    private var speedKphGen: IValueGenerator<Double> = RandomNumericValueGenerator(0.0, 0.0)

    /**
     * Index into vbusActions of the phase being timed; it is advanced and wrapped only in
     * performNextActionIfExpired.
     */
    private var currentAction = 0

    fun getVbusActions(): List<VbusSimulatorAction> {
        return vbusActions
    }

    fun getRandomVbusDataBuilder(): VbusData.Builder {
        // Runs before any value is drawn, so a phase switch made here already changes the speed
        // and rpm of this same reading.
        performNextActionIfExpired()

        // One timestamp is shared by the rpm, engine hours, odometer and speed fields, so they
        // match within a reading.
        val time = DateTime.now()
        val builder = VbusData.Builder()

        builder.managerName = "SimulatorManager"
        builder.batteryVoltage = batteryVoltGen.nextValue
        builder.engineCoolantTempCelsius = coolantTempGen.nextValue
        builder.engineOilPressurekPa = oilPresGen.nextValue
        builder.engineRpm = engineRpmGen.nextValue
        builder.engineRpmTimestamp = time
        builder.engineHours = engTotalHoursGen.nextValue
        builder.engineHoursTimestamp = time
        builder.firmwareVersion = "1.0.0"
        builder.fuelEconomy = fuelEconGen.nextValue
        // The drawn double is truncated toward zero, so 42.9 becomes 42.
        builder.fuelLevel = fuelLevelGen.nextValue.toInt()
        builder.fuelRate = fuelRateGen.nextValue
        builder.totalFuelUsed = fuelUsedGen.nextValue
        builder.highResOdometerKm = highResOdomGen.nextValue
        builder.highResTripKm = highResTripGen.nextValue

        // The drawn double is truncated, and only a result of exactly 1 counts as true; PTO status
        // and seat belt below follow the same rule.
        builder.ignition = ignitionGen.nextValue.toInt() == 1
        builder.latitude = latitudeGen.nextValue
        builder.longitude = longitudeGen.nextValue
        builder.odometerKm = odometerKmGen.nextValue
        builder.odometerKmTimestamp = time

        builder.parkingBrake = brakeGen.nextValue.toInt()
        builder.ptoStatus = ptoStatusGen.nextValue.toInt() == 1
        builder.seatBelt = seatBeltGen.nextValue.toInt() == 1
        builder.throttle = throttleGen.nextValue
        builder.transCurrentGear = transGen.nextValue.toInt()

        builder.tripEngineHours = tripHoursGen.nextValue
        builder.tripFuelUsed = tripFuelGen.nextValue
        builder.tripOdometerKm = tripOdomGen.nextValue
        builder.turnSignal = signalGen.nextValue.toInt()

        builder.speedKph = speedKphGen.nextValue
        builder.speedKphTimestamp = time
        builder.vin = "3B7HC13Z2WG155910"
        return builder
    }

    /**
     * Expects a non-empty list whose current phase has been started, since indexing an empty list
     * throws and hasExpired dereferences the start time and duration. With three phases, an
     * expired phase 2 moves the index to 3, which is not below the size, so it wraps to 0 and
     * phase 0 is started again. A phase that has not expired is left running.
     */
    private fun performNextActionIfExpired() {
        val currentActionInstance = vbusActions[currentAction]
        if (currentActionInstance.hasExpired()) {
            ++currentAction
            currentAction = if (currentAction >= vbusActions.size) 0 else currentAction
            vbusActions[currentAction].performAction()
        }
    }

    /**
     * A simulator step that lasts for a duration drawn from its value generator,
     * measured in the given time unit.
     */
    abstract inner class VbusSimulatorAction(
            private val valueGenerator: IValueGenerator<Double>,
            private val timeUnit: TimeUnit) {
        var duration: Duration? = null
            private set
        private var startTime: DateTime? = null

        /**
         * Measures the time from the last performAction to now and compares it with the drawn
         * duration through isLongerThan.
         */
        fun hasExpired(): Boolean {
            val endTime = DateTime.now()
            val d = Duration(startTime!!, endTime)
            return d.isLongerThan(duration!!)
        }

        /**
         * Subclasses call this first, so the start time and duration are set before they log the
         * duration and swap generators.
         */
        open fun performAction() {
            startTime = DateTime.now()
            calculateNewDuration()
        }

        private fun calculateNewDuration() {
            // The drawn value is truncated to whole units, so 2.7 with SECONDS gives a two-second
            // phase.
            val i = valueGenerator.nextValue.toLong()

            // Units without a branch, such as MICROSECONDS or NANOSECONDS, fall through to
            // minutes.
            when (timeUnit) {
                TimeUnit.MILLISECONDS -> {
                    duration = Duration.millis(i)
                    duration = Duration.standardSeconds(i)
                }
                TimeUnit.SECONDS -> duration = Duration.standardSeconds(i)
                TimeUnit.MINUTES -> duration = Duration.standardMinutes(i)
                TimeUnit.HOURS -> duration = Duration.standardHours(i)
                TimeUnit.DAYS -> duration = Duration.standardDays(i)
                else -> duration = Duration.standardMinutes(i)
            }
        }
    }

    inner class PowerOnAction(valueGenerator: IValueGenerator<Double>,
                              timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {

        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOnAction: $duration")
            // As an inner class this assigns the outer generators directly, and the next reading
            // built uses them.
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    inner class PowerOffAction(valueGenerator: IValueGenerator<Double>,
                               timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {

        override fun performAction() {
            super.performAction()
            Log.i(TAG, "PowerOffAction: $duration")
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }

    inner class DrivingAction(valueGenerator: IValueGenerator<Double>,
                              timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {

        override fun performAction() {
            super.performAction()
            Log.i(TAG, "DrivingAction: $duration")
            // While this phase lasts, speed and rpm are redrawn on every reading instead of
            // staying fixed as in the other phases.
            speedKphGen = RandomNumericValueGenerator(100.0, 150.0)
            engineRpmGen = RandomNumericValueGenerator(1500.0, 7000.0)
        }
    }

    /**
     * Sets the same generators as PowerOnAction; only the log text differs.
     */
    inner class OnDutyAction(valueGenerator: IValueGenerator<Double>,
                             timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {

        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OnDutyAction: $duration")
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(1500.0)
        }
    }

    /**
     * Sets the same values as PowerOffAction; only the log text differs.
     */
    inner class OffDutyAction(valueGenerator: IValueGenerator<Double>,
                              timeUnit: TimeUnit) : VbusSimulatorAction(valueGenerator, timeUnit) {

        override fun performAction() {
            super.performAction()
            Log.i(TAG, "OffDutyAction: $duration")
            speedKphGen = FixedValueGenerator(0.0)
            engineRpmGen = FixedValueGenerator(0.0)
        }
    }
}
