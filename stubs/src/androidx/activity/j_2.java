// Stand-in for a renamed androidx.activity holder of a pending runnable.
package androidx.activity;

public class j_2
{
    public Runnable b;
}
