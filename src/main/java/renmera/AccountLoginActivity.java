/*
 * Screen that shows the account login layout; callers open it through launchLogin so that its
 * outcome comes back to them as an activity result.
 */
package renmera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennomex.camera.account.R;

public class AccountLoginActivity extends AppCompatActivity {

    public static void launchLoginWithSource(Activity activity, int requestCode, String reportFromSource, String eventFrom) {

    }

    public static void launchLogin(Activity activity, int requestCode, String reportFromSource) {
        // The requestCode given here is the one the caller's onActivityResult will receive.
        activity.startActivityForResult(new Intent(activity, AccountLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_dialog_account_login_layout);
    }
}
