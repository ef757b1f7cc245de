/*
 * Shows FragLogin and FragForgotPassword in R.id.frameLoginContainer. switchContent pushes a form
 * onto the back stack only when one is already shown, so the first login form is the root and back
 * from it closes the activity. The toolbar's up arrow goes through the same back handling. The
 * title is chosen from the shown fragment's class.
 */
package com.jalrefen.bombercaffe.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.fragment.FragForgotPassword;
import com.jalrefen.bombercaffe.fragment.FragLogin;
import com.jalrefen.bombercaffe.helpers.AppDialogHelper;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.ForceUpdateAsync;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.listners.AppMaintenanceDialogListener;

/**
 * The login page opened from ActHome: the login form, and from it the password reset. A
 * successful login finishes it and returns to ActHome.
 */
public class ActLoginSignup extends AppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_signup);
        mContext = ActLoginSignup.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after a recreation, the FragmentManager restores the form that
        // was shown.
        if (savedInstanceState == null) {
            switchContent(new FragLogin(), "FragLogin");
        }
        // The same version check as in ActHome also runs when this page opens.
        new ForceUpdateAsync(CommonUtils.getAppVersionName(mContext),
                PreferenceConnector.readString(mContext, "KEY_FORCE_UPDATE_VERSION", ""), mContext).execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back: it pops the reset form, or closes the page from the login
        // form.
        onBackPressed();
        return true;
    }

    /**
     * The form after the first one goes on the back stack, so back returns to the login form.
     */
    public void switchContent(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.frameLoginContainer, fragment, tag);
        // Checked before the commit, so the container is still empty for the very first form.
        if (getSupportFragmentManager().findFragmentById(R.id.frameLoginContainer) != null) {
            transaction.addToBackStack(tag);
        }
        // A plain commit throws IllegalStateException if it runs after the state has been saved,
        // unlike ActHome's commitAllowingStateLoss.
        transaction.commit();
    }

    public void setUpToolBar(Fragment fragment) {
        // Any fragment other than FragForgotPassword gets the login title.
        getSupportActionBar().setTitle(fragment instanceof FragForgotPassword ? R.string.forgot_password : R.string.login);
    }

    public void showMaintanenceDialog() {
        AppDialogHelper.showAppInMaintenanceDialog(mContext, new AppMaintenanceDialogListener() {
            @Override
            public void onCloseBtnClick() {
                // Closing the dialog ends the whole process.
                System.exit(0);
            }
        });
    }
}
