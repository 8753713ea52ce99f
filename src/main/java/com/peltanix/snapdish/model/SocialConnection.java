/*
 * Declares SocialConnection, a model class with no members.
 */
package com.peltanix.snapdish.model;

public class SocialConnection {
}
