/*
 * Base for model configurations that flatten their settings into a ParamMap. Subclasses supply the
 * model name, and callers set the id, period and services before calling toParams.
 */
package renmera;

public abstract class ModelConfig {
    private int customId;
    private long periodic;
    private String[] fetchingServices;
    private ParamMap params;

    public ModelConfig() {
        // One map per instance: toParams writes into it and returns that same object, so repeated
        // calls overwrite the same four keys.
        params = new ParamMap();
    }

    public final void setCustomId(int customId) {
        this.customId = customId;
    }

    public final void setPeriodic(long periodic) {
        this.periodic = periodic;
    }

    public final void setFetchingServices(String[] services) {
        this.fetchingServices = services;
    }

    protected abstract String getModelName();

    public final ParamMap toParams() {
        params.putString("model_name", getModelName());
        params.putLong("periodic", periodic);
        params.putObject("fetching_services", fetchingServices);
        params.putInt("custom_id", customId);

        return params;
    }

}
