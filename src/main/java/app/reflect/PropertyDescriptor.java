package app.reflect;

import kotlin.jvm.functions.Function0;

/**
 * Declares nothing; joins Function0 with the const and lateinit flags.
 */
public interface PropertyDescriptor extends Function0, PropertyFlags {
}
