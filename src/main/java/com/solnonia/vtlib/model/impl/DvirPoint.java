/*
 * Holds one inspection point: its name, its area by areaId, the driver's tri-state answer, the
 * driver, mechanic and reviewer comments, photos and the repair outcome. RepairedStatus keeps only
 * an Android string resource id per outcome and turns it into text when getLabel is called, so the
 * label comes from whatever Context is passed. Only name and media start non-null; every other
 * reference field stays null until its setter runs.
 */
package com.solnonia.vtlib.model.impl;

import android.content.Context;

import com.solnonia.vtlib.R;
import com.solnonia.vtlib.form.view.TriStateValue;
import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * One inspection point of an area (e.g. "Brakes"): the driver's answer, comments of the driver,
 * mechanic and reviewer, photos, and what the mechanic did about a defect.
 */
public class DvirPoint extends Model {

    /** What the mechanic did about a point found defective. */
    public enum RepairedStatus {
        REPAIRS_MADE(R.string.dvir_repairs_made),
        REPAIRS_NOT_NEEDED(R.string.dvir_repairs_not_needed),
        REPAIRS_NOT_MADE(R.string.dvir_repairs_not_made);

        /**
         * An int resource id rather than text, so the constants can exist without a Context.
         */
        private final int labelRes;

        RepairedStatus(int labelRes) {
            this.labelRes = labelRes;
        }

        /**
         * Looks the text up again on each call through the given Context's resources, so the
         * result follows that Context's configuration.
         */
        public String getLabel(Context context) {
            return context.getString(labelRes);
        }
    }

    /**
     * Starts as an empty string, so a new point's getName does not return null unless
     * setName(null) is called.
     */
    private String name = "";
    private long areaId;
    /**
     * Null until an answer is set, so readers must treat null as "not answered".
     */
    private TriStateValue value;
    private String comment;
    private String mechanicComment;
    private String reviewerComment;
    /**
     * Null until an outcome is set, so getLabel must only be called after a null check.
     */
    private RepairedStatus repairedStatus;
    private String repairOrderNumber;
    /**
     * The getter hands out this list itself, so adding photos through it changes the point.
     */
    private List<Media> media = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getAreaId() { return areaId; }
    public void setAreaId(long areaId) { this.areaId = areaId; }
    public TriStateValue getValue() { return value; }
    public void setValue(TriStateValue value) { this.value = value; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getMechanicComment() { return mechanicComment; }
    public void setMechanicComment(String mechanicComment) { this.mechanicComment = mechanicComment; }
    public String getReviewerComment() { return reviewerComment; }
    public void setReviewerComment(String reviewerComment) { this.reviewerComment = reviewerComment; }
    public RepairedStatus getRepairedStatus() { return repairedStatus; }
    public void setRepairedStatus(RepairedStatus repairedStatus) { this.repairedStatus = repairedStatus; }
    public String getRepairOrderNumber() { return repairOrderNumber; }
    public void setRepairOrderNumber(String repairOrderNumber) { this.repairOrderNumber = repairOrderNumber; }
    public List<Media> getMedia() { return media; }
    public void setMedia(List<Media> media) { this.media = media; }
}
