// Stand-in for Kotlin's Function marker interface (renamed).
package function;

public interface FunctionMarker
{
}
