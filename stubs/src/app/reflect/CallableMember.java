// Stand-in for Kotlin's KCallable (renamed).
package app.reflect;

public interface CallableMember
{
}
