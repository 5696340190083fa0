// Stand-in for HttpClient's scheme socket factory (renamed).
package app.net;

public interface SchemeSocketFactory
{
}
