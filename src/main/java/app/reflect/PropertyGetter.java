package app.reflect;

import kotlin.jvm.functions.Function1;

/**
 * Adds no methods beyond those of KProperty.Accessor and Function1.
 */
public interface PropertyGetter extends kotlin.reflect.KProperty.Accessor, Function1 {
}
