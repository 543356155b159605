/*
 * Serializable four-level address made of plain int fields, all 0 on a new instance and set
 * independently. Nothing ties a workplace to its store or checks ranges. With no equals or
 * hashCode, two addresses holding the same numbers are still different objects in collections.
 */
package ru.vallera.setretailx.topology;

import java.io.Serializable;

/**
 * Address of a node in the retail network: country, region, store and workplace.
 */
public class TopologyAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private int country;
    private int region;
    private int store;
    private int workplace;

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getWorkplace() {
        return workplace;
    }

    public void setWorkplace(int workplace) {
        this.workplace = workplace;
    }
}
