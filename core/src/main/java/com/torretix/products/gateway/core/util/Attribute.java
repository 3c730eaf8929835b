package com.torretix.products.gateway.core.util;

/**
 * One PDM attribute instance: a name (remote XML name or local name) and its Value.
 */
public class Attribute {

    private String name;

    private Value value;

    public Attribute(String name, Value value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value getValue() {
        return this.value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Attribute[").append(name).append("=").append(value).append("]");
        return str.toString();
    }
}
