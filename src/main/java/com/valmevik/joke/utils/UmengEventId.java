/*
 * Holds analytics event identifiers as string constants; each value is a three-digit zero-padded
 * code equal to its constant's suffix, with gaps in the numbering.
 */
package com.valmevik.joke.utils;

/**
 *
 * 友盟统计
 *
 */
public class UmengEventId {

    public static final String EVENT_ID_001 = "001";

    public static final String EVENT_ID_002 = "002";

    public static final String EVENT_ID_004 = "004";

    public static final String EVENT_ID_007 = "007";

    public static final String EVENT_ID_012 = "012";

    public static final String EVENT_ID_016 = "016";

    public static final String EVENT_ID_021 = "021";

    public static final String EVENT_ID_031 = "031";

    public static final String EVENT_ID_035 = "035";

}
