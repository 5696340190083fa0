// Stand-in for HttpClient's connection socket factory (renamed).
package app.net;

public interface ConnectionSocketFactory
{
}
