package com.belrebex.nativeframework.types;

/** A mouse cursor icon chosen by the engine. */
public class CursorIcon
{
}
