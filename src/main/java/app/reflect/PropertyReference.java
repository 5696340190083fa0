package app.reflect;

import kotlin.jvm.functions.Function1;

/**
 * Combines Function1 and PropertyFlags with per-receiver value and delegate reads and a getter
 * accessor.
 */
public interface PropertyReference extends Function1, PropertyFlags {
    Object get(Object obj);

    Object getDelegate(Object obj);

    PropertyGetter getGetter();
}
