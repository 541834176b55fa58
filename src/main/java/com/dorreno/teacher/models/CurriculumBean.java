package com.dorreno.teacher.models;

/** A curriculum offered for a class of group "1" or "2". */
public class CurriculumBean {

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
