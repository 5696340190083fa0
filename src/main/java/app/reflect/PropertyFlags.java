package app.reflect;

/**
 * Adds const and lateinit flags to KCallable.
 */
public interface PropertyFlags extends kotlin.reflect.KCallable {
    boolean isConst();

    boolean isLateinit();
}
