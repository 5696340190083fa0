// Stand-in for the owner of a billing client request (BackgroundTask kind 6, which nothing constructs).
package billing;

public final class OwnerType
{
}
