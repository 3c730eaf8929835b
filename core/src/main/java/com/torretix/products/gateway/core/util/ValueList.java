package com.torretix.products.gateway.core.util;

import java.util.ArrayList;

/**
 * This class is our representation of a list of Values.
 */
public class ValueList {

    /**
     * Holds Value objects only; getValueAtIndex casts each element and throws
     * IndexOutOfBoundsException outside 0..numValues()-1.
     */
    private ArrayList list = new ArrayList();

    public Value getValueAtIndex(int index) {
        return (Value) list.get(index);
    }

    public int numValues() {
        return list.size();
    }

    public void addValue(Value obj) {
        list.add(obj);
    }

    public String toString() {
        return list.toString();
    }
}
