/*
 * One mail-address row. selected is 1 when checked and 0 otherwise, and both strings start empty.
 */
package com.peltanix.snapdish;

class MailEntry {
    public String key = "";
    public String name = "";
    public int selected = 0;
}
