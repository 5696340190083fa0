// Stand-in for a renamed coroutine completion holder.
package e4;

public class m_2
{
}
