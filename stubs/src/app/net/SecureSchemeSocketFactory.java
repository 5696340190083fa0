// Stand-in for HttpClient's secure scheme socket factory (renamed).
package app.net;

public interface SecureSchemeSocketFactory extends SchemeSocketFactory
{
}
