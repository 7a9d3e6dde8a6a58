/*
 * A process-wide holder for the host's HulkOpenApi; readers get it as an Optional, which is absent
 * until it is set or after null is set.
 */
package org.lorvaria.mediation.openapi;

import com.google.common.base.Optional;

/**
 * Holds the host's HulkOpenApi, if it registered one.
 */
public final class HulkOpenApiManager {
    private static final HulkOpenApiManager INSTANCE = new HulkOpenApiManager();

    /**
     * Volatile, so a set on one thread is seen by readers on other threads.
     */
    private volatile HulkOpenApi openApi;

    private HulkOpenApiManager() {
    }

    public static HulkOpenApiManager getInstance() {
        return INSTANCE;
    }

    public void setOpenApi(HulkOpenApi openApi) {
        this.openApi = openApi;
    }

    public Optional<HulkOpenApi> getOpenApi() {
        return Optional.fromNullable(openApi);
    }
}
