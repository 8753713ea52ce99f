/*
 * Declares Theme as a Campaign subtype that adds no members.
 */
package com.peltanix.snapdish.model;

public class Theme extends Campaign {
}
