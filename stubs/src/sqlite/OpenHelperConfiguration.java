// Stand-in for a renamed androidx.sqlite open helper configuration (the library is left out of the build).
package sqlite;

public class OpenHelperConfiguration
{
    public final String name;
    public final Object callback;

    public OpenHelperConfiguration( String name, Object callback )
    {
        this.name = name;
        this.callback = callback;
    }
}
