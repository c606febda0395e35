package com.solnonia.vtlib.model.impl;

import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * An inspection form: its name, picture(s), the areas to inspect and, once used in a report, the
 * equipment it was filled in for.
 */
public class DvirForm extends Model {
    private String name = "";
    private Long equipmentId;
    private List<DvirArea> areas = new ArrayList<>();
    private List<Media> media = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Long getEquipmentId() { return equipmentId; }
    public void setEquipmentId(Long equipmentId) { this.equipmentId = equipmentId; }
    public List<DvirArea> getAreas() { return areas; }
    public void setAreas(List<DvirArea> areas) { this.areas = areas; }
    public List<Media> getMedia() { return media; }
    public void setMedia(List<Media> media) { this.media = media; }
}
