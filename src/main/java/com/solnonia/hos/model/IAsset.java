package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.DateTime;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Asset record shared by vehicles and trailers; it also carries the ELD connection fields
 * inherited from IEldConn and is Serializable, so field changes affect stored or passed copies.
 */
public interface IAsset extends IModel, IEldConn, Serializable {
    String getName();

    void setName(String name);

    AssetType getAssetType();

    void setAssetType(AssetType assetType);

    String getFirmwareVersion();

    void setFirmwareVersion(String firmwareVersion);

    String getLicensePlate();

    void setLicensePlate(String licensePlate);

    RStateCountry getLicensePlateState();

    void setLicensePlateState(RStateCountry licensePlateState);

    String getVin();

    void setVin(String vin);

    long getHomeTerminalId();

    void setHomeTerminalId(long homeTerminalId);

    DateTime getDeactivatedAt();

    DateTime getDeletedAt();

    void setDeletedAt(DateTime deletedAt);

    List<Long> getFormIds();

    GpsSource getGpsSource();

    void setGpsSource(GpsSource gpsSource);

    RegulationMode getRegulationMode();

    void setRegulationMode(RegulationMode regulationMode);

    /**
     * Applies the given key/value map to the ELD fields and returns an IAsset, which callers
     * should use rather than assuming this instance was changed.
     */
    IAsset updateEldValues(Map<String, String> values);

    /**
     * Offset in kilometres, matching the Km suffix; convert miles first with
     * HosGlobals.getMILES_TO_KM.
     */
    double getOdometerOffsetKm();

    void setOdometerOffsetKm(double odometerOffsetKm);

    boolean getUseGpsOdometer();

    void setUseGpsOdometer(boolean useGpsOdometer);

    boolean getUseManualEngineHours();

    void setUseManualEngineHours(boolean useManualEngineHours);

    boolean isActive();

    long[] getVisibilitySetIds();

    boolean getVbusConnectionRequired();

    void setVbusConnectionRequired(boolean vbusConnectionRequired);
}
