// Stand-in for Kotlin's Function1, renamed, as the credentials library passes it.
package callbacks;

public interface ActionListener
{
    void invoke( Object value );
}
