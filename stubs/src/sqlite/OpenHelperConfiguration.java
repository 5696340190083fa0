// Stand-in for a renamed androidx.sqlite open helper configuration (the library is left out of the build).
package sqlite;

public class OpenHelperConfiguration
{
    public String name;
    public Object callback;
}
