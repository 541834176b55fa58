/*
 * Pairs a section's id with its display name; both are strings stored as given, with no checks,
 * and stay null until set.
 */
package com.dorreno.teacher.models;

/** A section of the chosen class. */
public class MasterSectionBean {

    private String id;
    private String sectionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
