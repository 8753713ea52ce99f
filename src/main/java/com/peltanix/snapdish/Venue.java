/*
 * Plain holder for one venue search result: id, name, space-joined address text and coordinates,
 * tied to its Where screen.
 */
package com.peltanix.snapdish;

public class Venue {
    public String address;
    public String id;
    public float lat;
    public float lng;
    public String name;
    final Where where;

    public Venue(Where where) {
        this.where = where;
    }
}
