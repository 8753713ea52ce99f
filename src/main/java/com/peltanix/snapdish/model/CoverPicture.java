/*
 * Declares a type that has no fields or methods.
 */
package com.peltanix.snapdish.model;

public class CoverPicture {

}
