/*
 * An empty final class with no fields or methods of its own.
 */
package com.peltanix.snapdish;

public final class Placeholder {
}
