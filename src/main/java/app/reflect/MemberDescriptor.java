package app.reflect;

import function.FunctionMarker;

/**
 * Joins CallableMember with FunctionMarker and declares nothing of its own.
 */
public interface MemberDescriptor extends CallableMember, FunctionMarker {
}
