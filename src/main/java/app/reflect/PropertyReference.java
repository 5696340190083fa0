package app.reflect;

import lambda.SingleArgFunction;

/**
 * Besides the flags, exposes value, delegate and getter lookups per object.
 */
public interface PropertyReference extends SingleArgFunction, PropertyFlags {
    Object get(Object obj);

    Object getDelegate(Object obj);

    PropertyGetter getGetter();
}
