// Stand-in for a renamed androidx.activity class and its renamed lambda.
package androidx.activity;

public class l_2
{
    public static void a( l_2 target )
    {
    }
}
