package com.dorreno.teacher.models;

/** One entry of the teacher's access list: feature id, name and access type ("1" grants). */
public class AccessControlBean {

    private String id;
    private String name;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
