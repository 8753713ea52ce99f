/*
 * Declares a package-private class with no fields or methods.
 */
package com.peltanix.snapdish.libs;

class SocialServiceOrdinalMap {
}
