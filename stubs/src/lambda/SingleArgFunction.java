// Stand-in for Kotlin's Function1 (renamed).
package lambda;

public interface SingleArgFunction
{
}
