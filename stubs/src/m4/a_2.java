// Stand-in for a renamed flow collector state.
package m4;

public class a_2
{
}
