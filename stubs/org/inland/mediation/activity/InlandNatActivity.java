/* Stand-in for the mediation SDK's full-screen ad activities (org.inland.mediation.activity), which
 * no registry serves: the app's album ad screens extend them. Each shows a plain full-screen ad made
 * from the intent that starts it (the placement id in extra "placement_id", a title, a plain image)
 * with a close mark that finishes it. */
package org.inland.mediation.activity;

/** The activity the SDK shows native ads in. */
public class InlandNatActivity extends InlandAdActivity {
    @Override
    protected String adKind() {
        return "Native";
    }
}
