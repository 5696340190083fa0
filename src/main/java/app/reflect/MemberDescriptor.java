package app.reflect;

import kotlin.Function;

/**
 * Joins KCallable with Function and declares nothing of its own.
 */
public interface MemberDescriptor extends kotlin.reflect.KCallable, Function {
}
