/*
 * Publishes the proxy API key once, at class initialization, pairing the name "Auth.PROXY_API"
 * with a ProxyClientBuilder and a new ClientKey.
 */
package signin;

import api.ClientKey;
import api.EventKey;

import androidx.annotation.NonNull;

public final class ProxyApi
{
    @NonNull
    public static final EventKey<NoOptions> proxyApi;

    static {
        ClientKey clientKey = new ClientKey();
        ProxyClientBuilder builder = new ProxyClientBuilder();
        proxyApi = new EventKey<>("Auth.PROXY_API", builder, clientKey);
    }
}
