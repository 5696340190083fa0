// Stand-in for the Google Drive v3 server: stores folders and files and answers the calls the Drive client makes.
package com.belrebex.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Runs on a free port of 127.0.0.1. Every request must carry the bearer token, else 401. Media goes
 * through resumable sessions (metadata first, then one PUT of the bytes). Listings are newest first,
 * in pages of pageSize; with failStatus set, every page after the first answers that status.
 */
public final class DriveServer implements HttpHandler
{
    static final Pattern NAME = Pattern.compile( "name = '((?:[^'\\\\]|\\\\.)*)'" );
    static final Pattern MIME = Pattern.compile( "mimeType (!?=) '([^']*)'" );
    static final Pattern PARENT = Pattern.compile( "'([^']*)' in parents" );

    public volatile String token;
    public volatile int pageSize = 100;
    public volatile int failStatus;
    /** Every request, as "METHOD uri". */
    public final List<String> requests = Collections.synchronizedList( new ArrayList<>() );

    /** By id, oldest change first; "root" is the user's root folder. */
    final LinkedHashMap<String, JsonObject> files = new LinkedHashMap<>();
    final Map<String, byte[]> contents = new HashMap<>();
    final Map<String, JsonObject> sessions = new HashMap<>();
    final HttpServer server;
    int lastId;

    public DriveServer( String token ) throws IOException
    {
        this.token = token;
        server = HttpServer.create( new InetSocketAddress( InetAddress.getByName( "127.0.0.1" ), 0 ), 0 );
        server.createContext( "/", this );
        server.start();
    }

    public String rootUrl()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop()
    {
        server.stop( 0 );
    }

    /** The file or folder at a path of names under the user's root, or null. */
    public synchronized JsonObject find( String path )
    {
        JsonObject found = null;
        for ( String name : path.split( "/" ) )
        {
            JsonPrimitive parent = new JsonPrimitive( found == null ? "root" : found.get( "id" ).getAsString() );
            found = null;
            for ( JsonObject file : files.values() )
            {
                found = name.equals( file.get( "name" ).getAsString() ) && file.getAsJsonArray( "parents" ).contains( parent ) ? file : found;
            }
            if ( found == null )
            {
                return null;
            }
        }
        return found;
    }

    public synchronized byte[] content( JsonObject file )
    {
        return contents.get( file.get( "id" ).getAsString() );
    }

    @Override
    public synchronized void handle( HttpExchange exchange ) throws IOException
    {
        URI uri = exchange.getRequestURI();
        String override = exchange.getRequestHeaders().getFirst( "X-HTTP-Method-Override" );
        String method = override != null ? override : exchange.getRequestMethod();
        String[] path = uri.getPath().replaceFirst( "^/upload/", "/" ).split( "/" );
        String id = path.length > 4 ? path[4] : null;
        Map<String, String> query = new HashMap<>();
        for ( String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split( "&" ) )
        {
            String[] parts = pair.split( "=", 2 );
            query.put( parts[0], URLDecoder.decode( parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8 ) );
        }
        requests.add( method + " " + uri );
        InputStream in = exchange.getRequestBody();
        byte[] body = ( "gzip".equals( exchange.getRequestHeaders().getFirst( "Content-Encoding" ) ) ? new GZIPInputStream( in ) : in ).readAllBytes();

        if ( !( "Bearer " + token ).equals( exchange.getRequestHeaders().getFirst( "Authorization" ) ) )
        {
            error( exchange, 401 );
        }
        else if ( path[1].equals( "session" ) )
        {
            JsonObject file = store( sessions.remove( path[2] ) );
            contents.put( file.get( "id" ).getAsString(), body );
            send( exchange, 200, file.toString().getBytes( StandardCharsets.UTF_8 ) );
        }
        else if ( id == null && method.equals( "GET" ) )
        {
            list( exchange, query );
        }
        else if ( id != null && !files.containsKey( id ) )
        {
            error( exchange, 404 );
        }
        else if ( method.equals( "GET" ) )
        {
            // The stored bytes come back even without alt=media, where Drive would answer with the
            // metadata; a file that has no content answers with an empty body.
            send( exchange, 200, contents.getOrDefault( id, new byte[0] ) );
        }
        else if ( method.equals( "DELETE" ) )
        {
            delete( id );
            send( exchange, 204, new byte[0] );
        }
        else
        {
            JsonObject meta = body.length > 0 ? JsonParser.parseString( new String( body, StandardCharsets.UTF_8 ) ).getAsJsonObject() : new JsonObject();
            meta.addProperty( "id", id );
            meta.addProperty( "addParents", query.get( "addParents" ) );
            // Any request under /upload/ opens a resumable session, whatever its uploadType, and
            // the bytes arrive only with the later PUT to that session; Drive also takes media and
            // multipart uploads in one request.
            if ( uri.getPath().startsWith( "/upload/" ) )
            {
                String session = "s" + ++lastId;
                sessions.put( session, meta );
                exchange.getResponseHeaders().set( "Location", rootUrl() + "upload/session/" + session );
                send( exchange, 200, new byte[0] );
            }
            else
            {
                // The whole stored record comes back and the fields parameter is ignored, while
                // Drive returns only the fields asked for or a small default set.
                send( exchange, 200, store( meta ).toString().getBytes( StandardCharsets.UTF_8 ) );
            }
        }
    }

    /** Creates the file (in the root when no parent is given), or updates the one with the given id. */
    JsonObject store( JsonObject meta )
    {
        String id = meta.get( "id" ).isJsonNull() ? "f" + ++lastId : meta.get( "id" ).getAsString();
        JsonObject file = files.containsKey( id ) ? files.remove( id ) : new JsonObject();
        if ( !file.has( "id" ) )
        {
            file.addProperty( "id", id );
            file.add( "parents", meta.has( "parents" ) ? meta.get( "parents" ) : JsonParser.parseString( "[\"root\"]" ) );
            file.add( "appProperties", new JsonObject() );
        }
        for ( String key : List.of( "name", "mimeType" ) )
        {
            if ( meta.has( key ) )
            {
                file.add( key, meta.get( key ) );
            }
        }
        if ( meta.has( "appProperties" ) )
        {
            meta.getAsJsonObject( "appProperties" ).entrySet().forEach( p -> file.getAsJsonObject( "appProperties" ).add( p.getKey(), p.getValue() ) );
        }
        JsonArray parents = file.getAsJsonArray( "parents" );
        // Only addParents is applied; removeParents, which Drive honours, is ignored, so a moved
        // file keeps its old parent as well.
        if ( !meta.get( "addParents" ).isJsonNull() && !parents.contains( meta.get( "addParents" ) ) )
        {
            parents.add( meta.get( "addParents" ) );
        }
        files.put( id, file );
        return file;
    }

    void list( HttpExchange exchange, Map<String, String> query ) throws IOException
    {
        String q = query.getOrDefault( "q", "" );
        List<JsonElement> found = new ArrayList<>();
        for ( JsonObject file : files.values() )
        {
            // Only name =, mimeType = or != and 'id' in parents are read from q, all as if joined
            // by and; other terms, such as trashed, and any or are ignored, unlike Drive.
            Matcher name = NAME.matcher( q ), mime = MIME.matcher( q ), parent = PARENT.matcher( q );
            boolean match = !name.find() || name.group( 1 ).replaceAll( "\\\\(.)", "$1" ).equals( file.get( "name" ).getAsString() );
            while ( mime.find() )
            {
                match &= mime.group( 2 ).equals( file.has( "mimeType" ) ? file.get( "mimeType" ).getAsString() : null ) == mime.group( 1 ).equals( "=" );
            }
            if ( match && ( !parent.find() || file.getAsJsonArray( "parents" ).contains( new JsonPrimitive( parent.group( 1 ) ) ) ) )
            {
                // Any orderBy is ignored: matches come back last-changed first, because store
                // removes an updated file and puts it back at the end.
                found.add( 0, file );
            }
        }
        int start = Integer.parseInt( query.getOrDefault( "pageToken", "0" ) );
        if ( start > 0 && failStatus != 0 )
        {
            error( exchange, failStatus );
            return;
        }
        // Any pageSize is taken as given, while Drive caps it at 1000.
        int end = Math.min( found.size(), start + Integer.parseInt( query.getOrDefault( "pageSize", String.valueOf( pageSize ) ) ) );
        JsonObject page = new JsonObject();
        page.add( "files", new JsonArray() );
        found.subList( start, end ).forEach( page.getAsJsonArray( "files" )::add );
        if ( end < found.size() )
        {
            page.addProperty( "nextPageToken", String.valueOf( end ) );
        }
        send( exchange, 200, page.toString().getBytes( StandardCharsets.UTF_8 ) );
    }

    /** Folders take their contents with them. */
    void delete( String id )
    {
        files.remove( id );
        contents.remove( id );
        for ( JsonObject child : new ArrayList<>( files.values() ) )
        {
            if ( child.getAsJsonArray( "parents" ).contains( new JsonPrimitive( id ) ) )
            {
                delete( child.get( "id" ).getAsString() );
            }
        }
    }

    void error( HttpExchange exchange, int code ) throws IOException
    {
        String error = "{\"error\":{\"code\":" + code + ",\"message\":\"HTTP " + code + "\",\"errors\":[]}}";
        send( exchange, code, error.getBytes( StandardCharsets.UTF_8 ) );
    }

    void send( HttpExchange exchange, int status, byte[] body ) throws IOException
    {
        exchange.getResponseHeaders().set( "Content-Type", "application/json; charset=UTF-8" );
        exchange.sendResponseHeaders( status, body.length == 0 ? -1 : body.length );
        exchange.getResponseBody().write( body );
        exchange.close();
    }
}
