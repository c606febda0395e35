/*
 * Reads vehicle data from a networked WVA device and folds each reading into the live builder
 * reached through getVbusDataBuilder. startReader opens the event channel, sets the device clock,
 * subscribes to four fields with a listener each, and asks for ECU names so it can fetch the VIN
 * and arm fault-code alarms. A subscription reading more than 16 seconds older than now is parked
 * in a time-ordered queue. The next fresh reading first drains that queue into a separate cached
 * builder and is then applied to the live builder. vbusDataLock guards both builders and the
 * drain, and dispose tears down the listeners and the channel.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.digi.wva.WVA;
import com.digi.wva.async.EventChannelStateListener;
import com.digi.wva.async.EventFactory;
import com.digi.wva.async.FaultCodeCommon;
import com.digi.wva.async.FaultCodeEvent;
import com.digi.wva.async.FaultCodeListener;
import com.digi.wva.async.VehicleDataEvent;
import com.digi.wva.async.VehicleDataListener;
import com.digi.wva.async.VehicleDataResponse;
import com.digi.wva.async.WvaCallback;
import com.solnonia.hosrules.time.DateTimeKt;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

import org.joda.time.DateTime;
import org.json.JSONException;

class DigiWifiDataReader extends AbstractVbusDataReader {

    private final static String TAG = DigiWifiDataReader.class.getSimpleName();
    private final static Duration DELAYED_DATA_THRESHOLD = Duration.Companion.standardSeconds(3);
    private final Object vbusDataLock = new Object();
    /**
     * Orders by the time the device took the reading, earliest first, so poll always returns the
     * oldest queued reading.
     */
    private Comparator<VbusResponse> timeComparator = (o1, o2) -> o1.response.getTime().compareTo(o2.response.getTime());
    /**
     * Starts with room for 20 entries and grows as needed; the subscription listener keeps it from
     * exceeding 38000 entries.
     */
    private Queue<VbusResponse> queuedResponses = new PriorityBlockingQueue<>(20, timeComparator);
    /**
     * Holds only late readings, kept apart from the live builder. It is built during construction
     * through the initVbusData override, so it takes whatever vin holds at that moment.
     */
    private VbusData.Builder cachedVbusDataBuilder = initVbusData();

    private final WVA wva;

    /**
     * Only these four fields are subscribed, so only they reach updateVbusDataBuilder from the
     * device, even though that method maps many more keys.
     */
    private final static List<String> vbusFieldNames;

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("EngineSpeed");
        fieldNames.add("TotalDistance_HOS");
        fieldNames.add("TotalEngineHours");
        fieldNames.add("VehicleSpeed");
        vbusFieldNames = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set from the first name returned by fetchEcus and used to fetch the VIN.
     */
    private String ecu;
    /**
     * Written by fetchVIN's callback and copied into each builder made by initVbusData.
     */
    private String vin;
    /**
     * First fault-code ECU name reported on CAN0; setupFaultCodeAlarms reads it.
     */
    private String faultCodeEcu;

    DigiWifiDataReader(Context context, VtDevicePreferences devicePreferences, IUserSession userSession,
                       Handler workerHandler, VbusVehicle vbusVehicle, String vbusDeviceId, InetAddress address,
                       VbusEvents vbusEvents, Observer<VbusData> dataSubject, Observer<VbusData> performanceDataObserver,
                       IVbusDataStreamErrorHandler errorHandler) {

        super(context, devicePreferences, userSession, workerHandler, vbusVehicle, vbusDeviceId, dataSubject,
                performanceDataObserver, errorHandler, vbusEvents, EnumSet.noneOf(VbusRequiredVars.class));

        // The WVA client is addressed by the textual IP taken from the given InetAddress.
        wva = new WVA(address.getHostAddress());
    }

    @Override
    public void startReader() {

        // After the listener's default failure handling runs, reconnectAfter is called with a
        // delay of 15000, so a failed connect keeps retrying instead of leaving the reader idle.
        wva.connectEventChannel(5000, new EventChannelStateListener() {
            @Override
            public void onFailedConnection(WVA wva, int responseCode) {
                super.onFailedConnection(wva, responseCode);
                reconnectAfter(wva, 15000L, responseCode);
            }
        });

        DateTime currentTime = DateTime.now();
        // Pushes the phone's current time to the device; the result is only logged, and the reader
        // carries on either way.
        wva.setTime(currentTime, new WvaCallback<DateTime>() {
            @Override
            public void onResponse(Throwable throwable, DateTime dateTime) {
                if (throwable != null) {
                    Log.e(TAG, "Error setting Digi Device time.", throwable);
                } else {
                    Log.d(TAG, "Successfully set device time to: " + dateTime.toString());
                }
            }

            @Override
            public boolean runsOnUiThread() {
                return false;
            }
        });

        for (final String vbusField : vbusFieldNames) {
            // Each field is subscribed with an interval of 2; a failed subscription is only
            // logged, and that field then sends no events.
            wva.subscribeToVehicleData(vbusField, 2, new WvaCallback<Void>() {
                @Override
                public void onResponse(Throwable throwable, Void aVoid) {
                    if (throwable != null) {
                        Log.e(TAG, "Error subscribing to vehicle data field: " + vbusField, throwable);
                    } else {
                        Log.d(TAG, "=================== Subscribed to " + vbusField);
                    }
                }

                @Override
                public boolean runsOnUiThread() {
                    return false;
                }
            });

            wva.setVehicleDataListener(vbusField, new VehicleDataListener() {
                @Override
                public void onEvent(VehicleDataEvent vehicleDataEvent) {
                    VehicleDataResponse vehicleDataResponse = vehicleDataEvent.getResponse();

                    // Events of any other type are ignored here.
                    if (vehicleDataEvent.getType() == EventFactory.Type.SUBSCRIPTION) {
                        // A reading is late when its time plus 16 seconds is still in the past.
                        // For example, a reading 20 s old is still 4 s in the past after adding
                        // 16, so it is queued. A reading 10 s old lands 6 s in the future, so it
                        // is handled as live.
                        if (vehicleDataResponse.getTime().plusSeconds(16).isBeforeNow()) {
                            queuedResponses.add(new VbusResponse(vbusField, vehicleDataResponse));
                            Log.d(TAG, "Will be Queued: " + vbusField + ": " + vehicleDataResponse.getValue() + " , Time: " + vehicleDataResponse.getTime());

                            // Cap the queue size by discarding the oldest entries.
                            if (queuedResponses.size() > 38000) {
                                // The size is checked after each add, so one removal is enough to
                                // keep the queue at 38000 entries.
                                queuedResponses.poll();
                            }
                        } else {
                            Log.d(TAG, "Realtime:" + vbusField + ": " + vehicleDataResponse.getValue() + " , Time: " + vehicleDataResponse.getTime());
                            // The backlog is flushed before the live value so that cached data
                            // goes out in reading order. Queued readings wait until a fresh
                            // reading arrives on any subscribed field.
                            handleQueuedResponses();
                            handleVehicleDataResponse(vbusField, vehicleDataResponse);
                        }
                    }
                }

                @Override
                public boolean runsOnUiThread() {
                    return false;
                }
            });
        }

        // Only the first ECU in the returned set's iteration order is used. An empty set or an
        // error leaves ecu and vin unset.
        wva.fetchEcus(new WvaCallback<Set<String>>() {
            @Override
            public void onResponse(Throwable throwable, Set<String> ecus) {
                if (throwable != null) {
                    Log.e(TAG, "Error fetching ECUs", throwable);
                } else {
                    if (ecus.size() > 0) {
                        ecu = ecus.iterator().next();
                        fetchVIN(ecu);
                    }
                }
            }

            @Override
            public boolean runsOnUiThread() {
                return false;
            }
        });

        // Same pattern for fault codes: the first CAN0 ECU name is kept, and alarms are set up
        // only when at least one name comes back.
        wva.fetchFaultCodeEcuNames(FaultCodeCommon.Bus.CAN0, new WvaCallback<Set<String>>() {

            @Override
            public void onResponse(Throwable throwable, Set<String> ecus) {
                if (throwable != null) {
                    Log.e(TAG, "Error fetching ECUs", throwable);
                } else {
                    if (ecus.size() > 0) {
                        faultCodeEcu = ecus.iterator().next();
                        setupFaultCodeAlarms();
                    }
                }
            }

            @Override
            public boolean runsOnUiThread() {
                return false;
            }
        });

    }

    @Override
    public void dispose() {
        // Listeners are removed before the channel is closed, so no callback runs against a reader
        // being disposed.
        wva.removeAllVehicleDataListeners();
        wva.removeAllFaultCodeListeners();
        wva.disconnectEventChannel();
    }

    /**
     * Maps a device field name to the matching builder setter. synchronized is re-entrant, so
     * callers already holding vbusDataLock can call it. Only EngineSpeed, TotalDistance_HOS,
     * TotalEngineHours and VehicleSpeed also record the given time. Unknown keys are only logged.
     */
    private void updateVbusDataBuilder(VbusData.Builder builder, String fieldKey, Double fieldVal, com.solnonia.hosrules.time.DateTime time) {
        synchronized (vbusDataLock) {

            switch (fieldKey) {
                case "BatteryPotential":
                    builder.setBatteryVoltage(fieldVal);
                    break;

                case "EngineCoolantTemp":
                    builder.setEngineCoolantTempCelsius(fieldVal);
                    break;

                case "EngineOilPressure":
                    builder.setEngineOilPressurekPa(fieldVal);
                    break;

                case "EngineSpeed":
                    builder.setEngineRpm(fieldVal);
                    builder.setEngineRpmTimestamp(time);
                    break;

                case "FuelEconomy":
                    builder.setFuelEconomy(fieldVal);
                    break;

                case "FuelLevel":
                    // intValue truncates, so 47.9 becomes 47.
                    builder.setFuelLevel(fieldVal.intValue());
                    break;

                case "FuelRate":
                    builder.setFuelRate(fieldVal);
                    break;

                case "IgnitionSwitchStatus":
                    // Any non-zero value counts as on, for example 2.0 gives true.
                    builder.setIgnition(fieldVal != 0);
                    break;

                case "ParkingBrake":
                    builder.setParkingBrake(fieldVal.intValue());
                    break;

                case "PTOStatus":
                    builder.setPtoStatus(fieldVal != 0);
                    break;

                case "SeatBelt":
                    // Unlike ignition and PTO, only exactly 1 means buckled, so 2.0 gives false.
                    builder.setSeatBelt(fieldVal == 1);
                    break;

                case "Throttle":
                    builder.setThrottle(fieldVal);
                    break;

                case "TransCurrentGear":
                    builder.setTransCurrentGear(fieldVal.intValue());
                    break;

                case "TripDistance":
                    builder.setTripOdometerKm(fieldVal);
                    break;

                case "TotalFuelUsed":
                    builder.setTotalFuelUsed(fieldVal);
                    break;

                case "TotalDistance_HOS":
                    builder.setOdometerKm(fieldVal);
                    builder.setOdometerKmTimestamp(time);
                    break;

                case "HiResTotalDistance":
                    // Divided by 1000 before storing, so 12345.0 becomes 12.345.
                    builder.setHighResOdometerKm(fieldVal / 1000.0);
                    break;

                case "TotalEngineHours":
                    builder.setEngineHours(fieldVal);
                    builder.setEngineHoursTimestamp(time);
                    break;

                case "VehicleSpeed":
                    builder.setSpeedKph(fieldVal);
                    builder.setSpeedKphTimestamp(time);
                    break;

                default:
                    Log.v(TAG, "unknown fieldKey: " + fieldKey + " fieldVal: " + fieldVal);
            }
        }
    }

    /**
     * Writes the VIN to the field and to the live builder; the cached builder is not touched here.
     */
    private void fetchVIN(String ecu) {
        wva.fetchEcuElementValue(ecu, "VIN", new WvaCallback<String>() {
            @Override
            public void onResponse(Throwable throwable, String s) {
                if (throwable != null) {
                    Log.e(TAG, "Error fetching VIN", throwable);
                } else {
                    vin = s;
                    Log.d(TAG, "Retrieved VIN-->" + s + "<--");
                    synchronized (vbusDataLock) {
                        getVbusDataBuilder().setVin(s);
                    }
                }
            }

            @Override
            public boolean runsOnUiThread() {
                return false;
            }
        });
    }

    private void setupFaultCodeAlarms() {
        try {

            // Arms an alarm for active fault codes on CAN0 for faultCodeEcu with the value 10. A
            // JSONException thrown while building the request is only logged, and the listener
            // below is still installed.
            wva.createFaultCodeAlarm(FaultCodeCommon.Bus.CAN0, FaultCodeCommon.FaultCodeType.ACTIVE, faultCodeEcu, 10, new WvaCallback<Void>() {
                @Override
                public void onResponse(Throwable throwable, Void aVoid) {
                    if (throwable != null) {
                        Log.e(TAG, "Error setting up fault code alarm", throwable);
                    }
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        // Each event overwrites the stored DTC, so the builder holds only the latest code, stamped
        // with the phone's time when the event arrived rather than the device's time.
        wva.setFaultCodeListener(new FaultCodeListener() {
            @Override
            public void onEvent(FaultCodeEvent faultCodeEvent) {
                synchronized (vbusDataLock) {
                    Log.d(TAG, "Fault Code -->" + faultCodeEvent.getResponse().getValue() + "<--");
                    getVbusDataBuilder().setDtc(faultCodeEvent.getResponse().getValue());
                    getVbusDataBuilder().setDtcTimestamp(com.solnonia.hosrules.time.DateTime.Companion.now());
                }
            }
        });
    }

    private void handleVehicleDataResponse(String fieldKey, VehicleDataResponse vdr) {
        // A reading without a value is dropped and leaves the builder unchanged.
        Double fieldVal = vdr.getValue();
        if (fieldVal != null) {
            addVbusData(fieldKey, fieldVal);
        }
    }

    private void addVbusData(String fieldKey, Double fieldVal) {
        // The update and the replacement must happen under one lock, or a fault-code or VIN write
        // could land on a builder that is about to be replaced.
        synchronized (vbusDataLock) {
            updateVbusDataBuilder(getVbusDataBuilder(), fieldKey, fieldVal, com.solnonia.hosrules.time.DateTime.Companion.now());
            // The builder is updated first and then swapped for whatever processVbusDataBuilder
            // returns, so later calls work on the returned builder.
            setVbusDataBuilder(processVbusDataBuilder(getVbusDataBuilder()));
        }
    }

    // Readings queued while late go out as cached data, oldest first, stamped with the time the device read them.
    private void handleQueuedResponses() {
        // The lock is held for the whole drain, so live updates wait until the backlog is empty.
        synchronized (vbusDataLock) {
            VbusResponse queued;
            while ((queued = queuedResponses.poll()) != null) {
                Double fieldVal = queued.response.getValue();
                if (fieldVal != null) {
                    // Converts the device's Joda time to the library's DateTime through epoch
                    // milliseconds, keeping the original reading time.
                    com.solnonia.hosrules.time.DateTime time = DateTimeKt.DateTime(queued.response.getTime().getMillis());
                    updateVbusDataBuilder(cachedVbusDataBuilder, queued.vbusField, fieldVal, time);
                    cachedVbusDataBuilder.setTimestamp(time);
                    // Each queued reading is processed on its own, passing true unlike
                    // addVbusData's call, and the returned builder carries the state into the next
                    // reading.
                    cachedVbusDataBuilder = processVbusDataBuilder(cachedVbusDataBuilder, true);
                }
            }
        }
    }

    @Override
    protected VbusData.Builder initVbusData() {
        // Adds the VIN known at call time to the base builder; before fetchVIN succeeds, that
        // value is null.
        VbusData.Builder builder = super.initVbusData();
        builder.setVin(vin);
        return builder;
    }

    /**
     * Pairs a raw response with its field name so a queued reading can later be routed to the
     * right setter.
     */
    static class VbusResponse {
        final String vbusField;
        final VehicleDataResponse response;

        VbusResponse(String vbusField, VehicleDataResponse response) {
            this.vbusField = vbusField;
            this.response = response;
        }
    }
}
