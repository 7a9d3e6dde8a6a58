/*
 * Three install stages, each carrying a short string in value.
 */
package renmera;

public enum InstallStage {

    START("stat"),
    DONE("done"),
    INSTALLED("install");

    String value;

    InstallStage(String value) {
        this.value = value;
    }

}
