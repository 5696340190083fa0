/*
 * Holds four static arrays of attribute resource ids: buttonAttrs is set inline, and the other
 * three are set in the static block. The values in each array run in ascending order.
 */
package ui.attrs;

public abstract class ViewAttrs
{

    public static final int[] menuAttrs;
    public static final int[] buttonAttrs = new int[] { 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841 };
    public static final int[] themeAttrs;
    public static final int[] actionBarAttrs;

    static 
    {
        actionBarAttrs = (new int[] { 16843173, 16843551, 16844359, 2130968625, 2130968889 });
        themeAttrs = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968832, 2130968842, 2130968843, 2130968844, 2130969237 };
        menuAttrs = new int[] { 2130968840, 2130968841, 2130968843 };
    }
}
