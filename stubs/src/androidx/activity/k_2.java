// Stand-in for a renamed androidx.activity component activity.
package androidx.activity;

public class k_2 extends ComponentActivity
{
    public void invalidateMenu()
    {
        invalidateOptionsMenu();
    }
}
