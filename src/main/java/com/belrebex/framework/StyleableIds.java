/*
 * Holds five constant int arrays of ids as public static fields; the class is abstract and has no
 * other members.
 */
package com.belrebex.framework;

public abstract class StyleableIds {
    public static final int[] ATTRS_SINGLE = {2130969110};
    public static final int[] ATTRS_PAIR = {2130969124, 2130969125};
    public static final int[] ATTRS_ID = {16842964};
    public static final int[] ATTRS_FLAG = {2130969241};
    public static final int[] ATTRS_LIST = {
            16842994,
            16843062,
            2130968616,
            2130968986,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969114,
            2130969239,
            2130969240,
            2130969243,
            2130969244
    };
}
