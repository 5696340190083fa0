/*
 * Maps a name and parent folder id to a lookup state and folder.
 */
package drive;

import android.util.Pair;

import java.util.HashMap;

public final class LookupCache extends HashMap<Pair<String,String>, Pair<LocateState,DriveFolder>> {

}
