// Stand-in for a renamed androidx.core view class.
package androidx.core.view;

public class f0_2
{
}
