// Stand-in for the game engine (the native library): the shadows below take its natives' calls.
package com.belrebex.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records every native call in order (name and arguments) and answers from its own state: the web
 * view bridge's properties, whether its input manager is initialised, and pack files that exist.
 * The licence check has no native: the engine takes no part in it.
 */
public final class Engine
{
    public static final class Call
    {
        public final String name;
        public final Object[] args;

        Call( String name, Object[] args )
        {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString()
        {
            return name + Arrays.deepToString( args );
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static final Map<String, String> properties = new HashMap<>();
    static volatile boolean inputInitialised;

    public static synchronized void reset()
    {
        calls.clear();
        properties.clear();
        inputInitialised = false;
    }

    static synchronized void record( String name, Object... args )
    {
        calls.add( new Call( name, args ) );
    }

    /** The calls so far, oldest first. */
    public static synchronized List<Call> calls()
    {
        return new ArrayList<>( calls );
    }

    /** The calls of one native, oldest first. */
    public static synchronized List<Call> calls( String name )
    {
        List<Call> found = new ArrayList<>();
        for ( Call call : calls )
        {
            if ( call.name.equals( name ) )
            {
                found.add( call );
            }
        }
        return found;
    }

    static synchronized boolean registerProperty( String list, String name, String value )
    {
        properties.put( list + "/" + name, value );
        return true;
    }

    static synchronized boolean setProperty( String list, String name, String value )
    {
        if ( !properties.containsKey( list + "/" + name ) )
        {
            return false;
        }
        properties.put( list + "/" + name, value );
        return true;
    }

    static synchronized String property( String list, String name )
    {
        return properties.get( list + "/" + name );
    }

    static synchronized boolean resetProperties()
    {
        properties.clear();
        return true;
    }
}
