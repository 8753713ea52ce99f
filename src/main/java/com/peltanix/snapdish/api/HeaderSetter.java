/*
 * Lets callers set one request header by name; BaseGsonRequest implements it.
 */
package com.peltanix.snapdish.api;

interface HeaderSetter {
    void setHeader(String name, String value);
}
