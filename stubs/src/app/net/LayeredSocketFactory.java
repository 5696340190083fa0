// Stand-in for HttpClient's layered socket factory (renamed).
package app.net;

public interface LayeredSocketFactory extends ConnectionSocketFactory
{
}
