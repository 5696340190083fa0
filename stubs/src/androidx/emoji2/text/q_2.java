// Stand-in for the billing library's acknowledge (kind 4) and consume (kind 5) parameters: the purchase token.
package androidx.emoji2.text;

public final class q_2
{
    public String b;

    public q_2( int kind )
    {
    }
}
