/*
 * A SocketAdapter for Bouncy Castle JSSE sockets whose support flag comes from
 * SslSupport.available. setProtocols turns the protocol list into names through
 * Cache.protocolNames and writes them into the socket's parameters as application protocols, only
 * when usesAlpn accepts the socket.
 */
package app.core;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class AlpnSocketAdapter implements SocketAdapter {
    public static final Config config = new Config();

    public final boolean isSupported() {
        boolean supported = SslSupport.available;
        return SslSupport.available;
    }

    public final void setProtocols(SSLSocket socket, String hostname, List protocols) {
        Checks.checkNotNull(protocols, "protocols");
        if (usesAlpn(socket)) {
            BCSSLSocket bcSocket = (BCSSLSocket) socket;
            BCSSLParameters parameters = bcSocket.getParameters();
            ProtocolHolder protocolHolder = ProtocolHolder.instance;
            parameters.setApplicationProtocols((String[]) Cache.protocolNames(protocols).toArray(new String[0]));
            bcSocket.setParameters(parameters);
        }
    }

    /**
     * Both null and an empty string mean no protocol was negotiated and return null. A socket that
     * is not a BCSSLSocket fails the cast with ClassCastException.
     */
    public final String getSelectedProtocol(SSLSocket socket) {
        String applicationProtocol = ((BCSSLSocket) socket).getApplicationProtocol();
        if (applicationProtocol == null || Checks.areEqual(applicationProtocol, "")) {
            return null;
        }
        return applicationProtocol;
    }

    public final boolean usesAlpn(SSLSocket socket) {
        return false;
    }
}
