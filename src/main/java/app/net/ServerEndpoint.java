/*
 * Identifies a server by lowercased host, port and a secure flag taken from the type of the socket
 * factory. Both constructors reject a null factory and any port outside 1 to 65535. equals and
 * hashCode use all three fields, so hosts that differ only in letter case are equal. toString
 * builds a host:port string on first use and caches it.
 */
package app.net;

import java.util.Locale;

import util.FileCopyUtils;

public final class ServerEndpoint {

    public final String host;
    public final int port;
    public final boolean secure;
    /**
     * Stays null until toString first runs, and it is not part of equality. The cached text leaves
     * out the secure flag, so a secure and a plain endpoint on the same host and port print the
     * same.
     */
    public String description;

    public ServerEndpoint(final String hostname, final SchemeSocketFactory factory, final int port) {
        FileCopyUtils.checkNotNull(factory, "Socket factory");
        // For example, port 0 or 65536 fails this check and port 443 passes.
        FileCopyUtils.checkArgument("Port is invalid", port > 0 && port <= 0xffff);
        // The hostname is not checked, so a null value throws NullPointerException here.
        // Locale.ENGLISH keeps the lowercasing the same whatever the default locale is.
        this.host = hostname.toLowerCase(Locale.ENGLISH);
        this.secure = (factory instanceof SecureSchemeSocketFactory);
        this.port = port;
    }

    public ServerEndpoint(final String hostname, final int port, final ConnectionSocketFactory factory) {
        FileCopyUtils.checkArgument("Port is invalid", port > 0 && port <= 0xffff);
        FileCopyUtils.checkNotNull(factory, "Socket factory");
        this.host = hostname.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // Unlike the other constructor, this one also treats a layered factory as secure.
        this.secure = (factory instanceof SecureSocketFactory || factory instanceof LayeredSocketFactory);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ServerEndpoint) {
            ServerEndpoint that = (ServerEndpoint) o;
            return this.host.equals(that.host) &&
                    this.port == that.port &&
                    this.secure == that.secure;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = android.support.v4.media.session.HashCodes.mix(hash, this.port);
        hash = android.support.v4.media.session.HashCodes.mixObject(hash, this.host);
        hash = android.support.v4.media.session.HashCodes.mix(hash, this.secure ? 1 : 0);
        return hash;
    }

    @Override
    public String toString() {
        String desc = this.description;
        if (desc == null) {
            final StringBuilder buffer = new StringBuilder();
            buffer.append(this.host);
            buffer.append(':');
            buffer.append(Integer.toString(this.port));
            desc = buffer.toString();
            this.description = desc;
        }
        return desc;
    }
}
