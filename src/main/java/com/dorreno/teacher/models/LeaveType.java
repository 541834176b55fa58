package com.dorreno.teacher.models;

/** A leave type offered to the teacher (id sent as leave_type, name shown on its radio button). */
public class LeaveType {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
