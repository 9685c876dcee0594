// A small replacement for ksoap2-android written for this project: one named request parameter.
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** Kept for the callers; the value is written as its text whatever the type. */
    public void setType(Object type) {
        this.type = type;
    }
}
