// Stand-in for the datatransport runtime's event (the real library is left out of the build).
package com.google.android.datatransport.runtime;

public class EventInternal
{
}
