// Stand-in for a Kotlin function the credentials library passes to its Play services listeners, renamed.
package credentials;

public interface ErrorListener
{
    void invoke( Object value );
}
