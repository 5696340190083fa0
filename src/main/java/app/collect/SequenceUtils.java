/*
 * Copies a Kotlin sequence into a List whose kind depends on how many elements it yields. No
 * elements return the shared EmptyList, exactly one returns CollectionsKt.listOf, and two or more
 * fill a new ArrayList.
 */
package app.collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import collections.EmptyList;

import kotlin.collections.CollectionsKt;

public abstract class SequenceUtils extends SequenceOperations {

    /* Copies the sequence into a list; a single element gets a singleton list. */
    public static List collectToList(kotlin.sequences.Sequence sequence) {
        Iterator it = sequence.iterator();
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        // The first element is pulled before the count is known, so it is added by hand before the
        // loop collects the rest.
        Object next = it.next();
        if (!it.hasNext()) {
            return CollectionsKt.listOf(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }
}
