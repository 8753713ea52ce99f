/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.peltanix.snapdish.connection;

class UnusedConnectionHolder {
}
