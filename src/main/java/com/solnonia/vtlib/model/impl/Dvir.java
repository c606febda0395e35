/*
 * Java bean for an inspection report: private fields with plain getter/setter pairs plus two
 * derived answers. Defaults make a new report a pre-trip, driver-performed inspection in progress
 * with no review, started at construction; condition, end time, comments and every reviewer field
 * stay null until set. isCertified reads status, and getAllowedSignatures maps dvirReviewStatus to
 * the signer groups whose name, date and Media signature fields apply.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.form.model.DvirReviewStatus;
import com.solnonia.vtlib.form.model.DvirStatus;
import com.solnonia.vtlib.form.model.InspectionType;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.media.DvirSignatureType;
import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver vehicle inspection report: the filled-in forms of the inspected equipment, where and
 * when it was made, the stated condition, and the names, dates, comments and signatures of the
 * driver and of the mechanic and reviewing driver who review it.
 */
public class Dvir extends Model {
    /**
     * Zero until set; the report is not tied to a user on construction.
     */
    private long userServerId;
    private String dvirNumber = "";
    private InspectionType inspectionType = InspectionType.PRE_TRIP;
    private InspectorType inspectorType = InspectorType.DRIVER;
    private DvirStatus status = DvirStatus.IN_PROGRESS;
    private DvirReviewStatus dvirReviewStatus = DvirReviewStatus.NONE;
    /**
     * No default, so a new report has no condition until setCondition is called.
     */
    private DvirCondition condition;
    /**
     * Captured when the object is built, so a report created early and filled in later keeps that
     * earlier time until setStartTime replaces it.
     */
    private DateTime startTime = DateTime.Companion.now();
    private DateTime endTime;
    private String location = "";
    private double odometerKm;
    /**
     * Starts as an empty list; getDvirForms hands out this same list, so adding to the result
     * changes the report.
     */
    private List<DvirForm> dvirForms = new ArrayList<>();
    /**
     * Comments and mechanic or reviewer strings default to null whereas driverName and location
     * default to empty text, so readers of these fields need a null check.
     */
    private String generalComments;
    private String driverName = "";
    private DateTime driverDate;
    /**
     * The driver's signature, matching DvirSignatureType.DRIVER; mechanicSignature and
     * reviewingDriverSignature match MECHANIC and REVIEWER.
     */
    private Media signature;
    private String mechanicName;
    private DateTime mechanicDate;
    private String mechanicComment;
    private Media mechanicSignature;
    private String reviewerName;
    private DateTime reviewerDate;
    private String reviewerComment;
    private Media reviewingDriverSignature;

    public long getUserServerId() { return userServerId; }
    public void setUserServerId(long userServerId) { this.userServerId = userServerId; }
    public String getDvirNumber() { return dvirNumber; }
    public void setDvirNumber(String dvirNumber) { this.dvirNumber = dvirNumber; }
    public InspectionType getInspectionType() { return inspectionType; }
    public void setInspectionType(InspectionType inspectionType) { this.inspectionType = inspectionType; }
    public InspectorType getInspectorType() { return inspectorType; }
    public void setInspectorType(InspectorType inspectorType) { this.inspectorType = inspectorType; }
    public DvirStatus getStatus() { return status; }
    public void setStatus(DvirStatus status) { this.status = status; }
    public DvirReviewStatus getDvirReviewStatus() { return dvirReviewStatus; }
    public void setDvirReviewStatus(DvirReviewStatus dvirReviewStatus) { this.dvirReviewStatus = dvirReviewStatus; }
    public DvirCondition getCondition() { return condition; }
    public void setCondition(DvirCondition condition) { this.condition = condition; }
    public DateTime getStartTime() { return startTime; }
    public void setStartTime(DateTime startTime) { this.startTime = startTime; }
    public DateTime getEndTime() { return endTime; }
    public void setEndTime(DateTime endTime) { this.endTime = endTime; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public double getOdometerKm() { return odometerKm; }
    public void setOdometerKm(double odometerKm) { this.odometerKm = odometerKm; }
    public List<DvirForm> getDvirForms() { return dvirForms; }
    /**
     * Stores the given reference without copying; a null passed here replaces the default empty
     * list.
     */
    public void setDvirForms(List<DvirForm> dvirForms) { this.dvirForms = dvirForms; }
    public String getGeneralComments() { return generalComments; }
    public void setGeneralComments(String generalComments) { this.generalComments = generalComments; }
    public String getDriverName() { return driverName; }
    public void setDriverName(String driverName) { this.driverName = driverName; }
    public DateTime getDriverDate() { return driverDate; }
    public void setDriverDate(DateTime driverDate) { this.driverDate = driverDate; }
    public Media getSignature() { return signature; }
    public void setSignature(Media signature) { this.signature = signature; }
    public String getMechanicName() { return mechanicName; }
    public void setMechanicName(String mechanicName) { this.mechanicName = mechanicName; }
    public DateTime getMechanicDate() { return mechanicDate; }
    public void setMechanicDate(DateTime mechanicDate) { this.mechanicDate = mechanicDate; }
    public String getMechanicComment() { return mechanicComment; }
    public void setMechanicComment(String mechanicComment) { this.mechanicComment = mechanicComment; }
    public Media getMechanicSignature() { return mechanicSignature; }
    public void setMechanicSignature(Media mechanicSignature) { this.mechanicSignature = mechanicSignature; }
    public String getReviewerName() { return reviewerName; }
    public void setReviewerName(String reviewerName) { this.reviewerName = reviewerName; }
    public DateTime getReviewerDate() { return reviewerDate; }
    public void setReviewerDate(DateTime reviewerDate) { this.reviewerDate = reviewerDate; }
    public String getReviewerComment() { return reviewerComment; }
    public void setReviewerComment(String reviewerComment) { this.reviewerComment = reviewerComment; }
    public Media getReviewingDriverSignature() { return reviewingDriverSignature; }
    public void setReviewingDriverSignature(Media reviewingDriverSignature) { this.reviewingDriverSignature = reviewingDriverSignature; }

    /**
     * Only the CERTIFIED status counts; any other status, including the default IN_PROGRESS, gives
     * false.
     */
    public boolean isCertified() {
        return status == DvirStatus.CERTIFIED;
    }

    /**
     * The signatures this report takes at certification: the driver's on a first inspection, the
     * mechanic's and/or the reviewing driver's on a review.
     */
    public List<DvirSignatureType> getAllowedSignatures() {
        // A new list on each call, so callers may change it without touching the report.
        List<DvirSignatureType> signatures = new ArrayList<>();
        // A null dvirReviewStatus makes this enum switch throw NullPointerException; a value
        // outside the four cases below leaves the list empty.
        switch (dvirReviewStatus) {
            case NONE:
                // An unreviewed report (NONE, the default) takes only the driver's signature.
                signatures.add(DvirSignatureType.DRIVER);
                break;
            case MECHANIC_REVIEW:
                signatures.add(DvirSignatureType.MECHANIC);
                break;
            case DRIVER_REVIEW:
                signatures.add(DvirSignatureType.REVIEWER);
                break;
            // A combined review takes both signatures, in the order MECHANIC then REVIEWER.
            case MECHANIC_AND_DRIVER_REVIEW:
                signatures.add(DvirSignatureType.MECHANIC);
                signatures.add(DvirSignatureType.REVIEWER);
                break;
        }
        return signatures;
    }
}
