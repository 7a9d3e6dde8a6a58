/*
 * Decides whether ads may be shown. With the Juhe switch off, ads are always allowed; otherwise
 * they are allowed only once MediationSdk is initialized.
 */
package renmera;

import com.fennomex.camera.account.JuheSwitch;

import org.lorvaria.mediation.openapi.MediationSdk;

public final class AdEligibility {

    public static final AdEligibility INSTANCE = new AdEligibility();

    private AdEligibility() {
    }

    public final boolean canShowAds() {
        if (!JuheSwitch.isJuheEnabled()) {
            return true;
        }
        return MediationSdk.isInitialized();
    }
}
