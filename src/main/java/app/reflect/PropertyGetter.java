package app.reflect;

import lambda.SingleArgFunction;

/**
 * Adds no methods beyond those of PropertyAccessor and SingleArgFunction.
 */
public interface PropertyGetter extends PropertyAccessor, SingleArgFunction {
}
