package com.peltanix.snapdish.api;

/**
 * Order matters: the ordinal is written into parcels.
 */
public enum UrlFilter$Type { QUERY, URL_MODIFIER, NONE }
