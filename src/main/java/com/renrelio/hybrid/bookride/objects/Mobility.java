package com.renrelio.hybrid.bookride.objects;

/**
 * One mobility/equipment choice of the 17GM catalogue: its id and its label.
 */
public class Mobility {
    /**
     * Kept as text, not parsed as a number, so ids are compared as strings.
     */
    private String equipmentId;
    private String description;

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
