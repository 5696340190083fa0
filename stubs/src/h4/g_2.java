// Stand-in for a renamed flow.
package h4;

public interface g_2
{
}
