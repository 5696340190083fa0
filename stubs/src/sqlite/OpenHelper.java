// Stand-in for a renamed androidx.sqlite open helper interface (the library is left out of the build).
package sqlite;

public interface OpenHelper
{
}
