// Stand-in for the datatransport runtime's transport context (the real library is left out of the build).
package com.google.android.datatransport.runtime;

public class TransportContext
{
}
