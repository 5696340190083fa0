// Stand-in for HttpClient's secure socket factory (renamed).
package app.net;

public interface SecureSocketFactory extends ConnectionSocketFactory
{
}
