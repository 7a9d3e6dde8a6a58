/*
 * Supplies GrowOldActivity's cached login value as a Kotlin Function0, returning whatever
 * JuheSwitch.isJuheAllowed reports.
 */
package renmera;

import com.fennomex.camera.account.JuheSwitch;

import kotlin.jvm.functions.Function0;

final class LoginCheck implements Function0<Boolean> {
    public static final LoginCheck INSTANCE = new LoginCheck();

    @Override
    public Boolean invoke() {
        return isAccountLoggedIn();
    }

    public final boolean isAccountLoggedIn() {
        return JuheSwitch.isJuheAllowed();
    }
}
