// Stand-in for the device-registration SDK's server addresses (org.adoto.xrg, not served by any
// registry): the app's subclass names hosts and paths.
package org.adoto.xrg;

public abstract class BaseServerConfig {
    public abstract String getInfoServer();

    public abstract String getRegisterServer();

    public abstract String getInfoPath();

    public abstract String getRegisterPath();

    public String getInfoUrl() {
        return join(getInfoServer(), getInfoPath());
    }

    public String getRegisterUrl() {
        return join(getRegisterServer(), getRegisterPath());
    }

    private static String join(String host, String path) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        if (path == null || path.isEmpty()) {
            return host;
        }
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        if (!host.endsWith("/") && !path.startsWith("/")) {
            return host + "/" + path;
        }
        return host + path;
    }
}
