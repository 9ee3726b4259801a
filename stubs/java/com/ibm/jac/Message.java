/*
 * Stand-in for the collector host's API, not the host: a named result whose rows are Object arrays.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {
    private String name;
    private Vector dataVector = new Vector();

    public Message(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Vector getDataVector() {
        return dataVector;
    }
}
