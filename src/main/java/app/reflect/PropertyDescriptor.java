package app.reflect;

import lambda.SupplierFunction;

/**
 * Declares nothing; joins SupplierFunction with the const and lateinit flags.
 */
public interface PropertyDescriptor extends SupplierFunction, PropertyFlags {
}
