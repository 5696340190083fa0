// Stand-in for Kotlin's KProperty.Accessor (renamed).
package app.reflect;

public interface PropertyAccessor
{
}
