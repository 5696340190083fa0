// Stand-in for Kotlin's Function0 (renamed).
package lambda;

public interface SupplierFunction
{
}
