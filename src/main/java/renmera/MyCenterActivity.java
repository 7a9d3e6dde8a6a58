/*
 * Screen that hosts a single MyProfileFragment in its content container. It records where it was
 * opened from and logs a profile event each time it starts. It forwards activity results and
 * permission results to every fragment it holds, and on finish it goes back to the home screen
 * when the source was the saved page.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.lite.R;

import java.util.List;

public class MyCenterActivity extends StatusBarActivity {

    private String formSource;
    private boolean isSavedPage = false;

    public static void start(Context context, String formSource) {
        Intent intent = new Intent(context, MyCenterActivity.class);
        // Android requires a new task flag when an activity is started from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("form_source", formSource);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Blanking the saved fragment state before super.onCreate stops the FragmentManager
            // from restoring old fragments, so onRetry below always installs a fresh one.
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            formSource = intent.getStringExtra("form_source");
            // Only an exact "saved_page" source turns on the return home in finish().
            if("saved_page".equals(formSource)) {
                isSavedPage = true;
            }
        }

        onRetry();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen logs the event again.
        StatEvents.logNamedEvent("my_profile", formSource);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is added only when the container is still empty, so a return keeps the existing MyProfileFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content_container) == null) {
            onRetry();
        }
    }

    private void onRetry() {
        // Skips the transaction when the activity is going away, since there is no point adding a
        // fragment then.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction;
        transaction = manager.beginTransaction();
        transaction.replace(R.id.content_container, new MyProfileFragment());
        // Allows committing after state has been saved without throwing, at the cost of the change
        // being lost if the state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_center;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        // Every attached fragment gets the result, whatever its request code, and each one decides
        // whether it applies.
        for (Fragment f : fragments) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void finish() {
        // Returns to the home screen only when this screen was opened from the saved page.
        if (isSavedPage) {
            SavedPageHelper.backToHome(this,false);
        }
        // The home screen is requested before this activity actually finishes.
        super.finish();
    }
}
