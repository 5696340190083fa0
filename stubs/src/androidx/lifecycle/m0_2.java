// Stand-in for a renamed lifecycle owner.
package androidx.lifecycle;

public class m0_2
{
}
