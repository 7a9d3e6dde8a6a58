package com.belsaren.picku.free;

import org.adoto.xrg.BaseServerConfig;

/**
 * Host and path are supplied separately; info and register use different hosts.
 */
public final class XrgServerConfig extends BaseServerConfig {
    XrgServerConfig() {
    }

    @Override
    public String getInfoServer() {
        return "https://u.cloud-config.example";
    }

    @Override
    public String getRegisterServer() {
        return "https://r.cloud-config.example";
    }

    @Override
    public String getInfoPath() {
        return "/info";
    }

    @Override
    public String getRegisterPath() {
        return "/register";
    }

}
