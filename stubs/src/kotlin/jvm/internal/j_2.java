// Stand-in for Kotlin's Lambda base class (renamed).
package kotlin.jvm.internal;

public abstract class j_2
{
}
