// Stand-in for the OAID helper (org.bun.mittmdid, not served by any registry). No OAID service is
// present, so it answers "N/A" until a provider reports an id through setOAID.
package org.bun.mittmdid.help;

public final class MiitHelper {
    private static volatile String oaid;

    private MiitHelper() {
    }

    public static void setOAID(String id) {
        oaid = id;
    }

    public static String getOAID() {
        String id = oaid;
        return id == null || id.isEmpty() ? "N/A" : id;
    }
}
