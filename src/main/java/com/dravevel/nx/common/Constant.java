/*
 * Shared preference keys used across screens.
 */
package com.dravevel.nx.common;

public class Constant {
    /** preference key: a phone binding has been asked for */
    public static final String STATE = "state";
}
