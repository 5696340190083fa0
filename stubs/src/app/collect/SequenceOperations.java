// Stand-in for Kotlin's sequence operations class (renamed).
package app.collect;

public abstract class SequenceOperations
{
}
