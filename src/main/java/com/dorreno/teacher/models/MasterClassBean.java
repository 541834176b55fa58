/*
 * A class from the master list as three strings: id, display name and group. Nothing is parsed or
 * checked, and each field stays null until set.
 */
package com.dorreno.teacher.models;

/** A class from the school's master list; classGroup decides section and subject/curriculum. */
public class MasterClassBean {

    private String id;
    private String className;
    /**
     * Stored unchanged as text; nothing here maps it to a number.
     */
    private String classGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassGroup() {
        return classGroup;
    }

    public void setClassGroup(String classGroup) {
        this.classGroup = classGroup;
    }
}
