/*
 * A class's language subject as four strings: id, long and short names, and type. Setters store
 * values as given and nothing is checked, so unset fields read as null.
 */
package com.dorreno.teacher.models;

/** A language subject of a class; type is its language_type. */
public class LanguageBean {

    private String id;
    private String longName;
    private String shortName;
    /**
     * Stored unparsed, exactly as received.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
