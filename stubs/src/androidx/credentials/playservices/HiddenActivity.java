// Stand-in for credentials-play-services' HiddenActivity: only the static field the code reads.
package androidx.credentials.playservices;

public final class HiddenActivity
{
    public static int c;
}
