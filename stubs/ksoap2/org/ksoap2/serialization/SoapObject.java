// A small replacement for ksoap2-android written for this project: a method call or a structured result.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Named properties in order. As a request it is the method (namespace, name) with its
 * parameters; as a result its properties are the child elements, each a SoapPrimitive or a
 * nested SoapObject.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The first property of that name; a missing one throws. */
    public Object getProperty(String name) {
        for (PropertyInfo p : properties) {
            if (p.name.equals(name)) {
                return p.value;
            }
        }
        throw new RuntimeException("No property " + name + " in " + this.name);
    }
}
