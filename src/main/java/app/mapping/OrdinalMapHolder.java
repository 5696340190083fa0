/*
 * Builds a static int table at class load with one slot per value returned by
 * EnumOrdinals.values(9), giving switch case numbers 1 to 9.
 */
package app.mapping;

import enums.EnumOrdinals;

/* Switch lookup table indexed by enum ordinal. */
public abstract class OrdinalMapHolder {
    /**
     * Slots that no assignment below reaches keep the default 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[EnumOrdinals.values(9).length];

    static {
        // Each store has its own try, so a NoSuchFieldError for one entry leaves the other entries
        // set. Slots are not filled in index order: slot 6 gets 3, and slots 2 to 5 get 4 to 7.
        try {
            $EnumSwitchMapping$0[0] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[1] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[6] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[2] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[3] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[4] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[5] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[7] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $EnumSwitchMapping$0[8] = 9;
        } catch (NoSuchFieldError unused) {
        }
    }
}
