// Stand-in for a renamed androidx.sqlite open helper factory (the library is left out of the build).
package sqlite;

public interface OpenHelperFactory
{
    OpenHelper create( OpenHelperConfiguration configuration );
}
