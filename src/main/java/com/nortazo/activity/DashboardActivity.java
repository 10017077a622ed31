/*
 * Hosts the bottom-navigation screens in one fragment container, and handles Play Core in-app
 * updates and OneSignal push tags. onCreate picks the first fragment from the "src" extra: "sz"
 * gives Study Zone, "post" gives Discussion, anything else gives Home. It also loads the stored
 * user values, shows a message dialog when opened from a "gcm" notification, refreshes tags, and
 * starts a flexible update check. A listener waits for the download and then offers a RESTART
 * snackbar; onResume re-checks for a finished download and onStop unregisters the listener.
 * Navigation taps replace the fragment and push a back-stack entry. On Home, two back presses
 * within two seconds send the user to the launcher.
 */
package com.nortazo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.nortazo.R;
import com.nortazo.classes.Utils;
import com.nortazo.databinding.ActivityDashboardBinding;
import com.nortazo.fragment.Discussion;
import com.nortazo.fragment.HomeFragment;
import com.nortazo.fragment.More;
import com.nortazo.fragment.StudyZoneFragment;
import com.nortazo.util.FirebaseTracker;
import com.nortazo.util.ProjectUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.onesignal.OneSignal;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DashboardActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so it is shared by every instance and survives activity recreation within the
     * process. It starts at 0, so the first back press on Home always shows the toast, since 0 +
     * 2000 is below the current time.
     */
    private static long backPressed;
    private ActivityDashboardBinding binding;
    /**
     * src defaults to "" so the switch in onCreate falls to the Home branch when no extra is
     * given; a null string in that switch would throw.
     */
    private String src = "", gcmId = "";
    private SharedPreferences mPrefs;
    private String userId, userHash;
    private AppUpdateManager appUpdateManager;
    /**
     * Reacts only to the DOWNLOADED state, then unregisters itself, so one registration produces
     * at most one snackbar. Other install states are ignored.
     */
    public InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate();
                appUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        }
    };

    /**
     * Creates a new manager and stores it in the field used by onResume and onStop. The listener
     * is registered before the info query so that progress from the flexible flow reaches it.
     * Request code 99 is the one onActivityResult inspects.
     */
    private void checkPlayStoreAppUpdate() {
        Timber.d("checkPlayStoreAppUpdate");

        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.registerListener(installStateUpdatedListener);

        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Timber.d("onSuccess: %s, %s", appUpdateInfo.availableVersionCode(), appUpdateInfo.updateAvailability());
                // The flow starts only when an update is available and the flexible type is
                // allowed; every other case is just logged.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    Timber.d("update available");
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                DashboardActivity.this,
                                99);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else {
                    Timber.d("No update available ");
                }
            }
        });
    }

    /**
     * Called from onResume so that a download that finished while the screen was paused still gets
     * the restart snackbar.
     */
    private void checkUpdateDownloaded(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    }

    /**
     * Asks Play Core to install the already downloaded flexible update, which restarts the app.
     */
    private void completeAppUpdate(View view) {
        appUpdateManager.completeUpdate();
    }

    /**
     * The stored values default to empty strings. The dialog appears only when src is "gcm" and a
     * title extra exists; the message extra may be absent, leaving the text empty.
     */
    private void initData() {
        mPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        userHash = mPrefs.getString("user_hash", "");
        gcmId = mPrefs.getString("gcm_id", "");
        if (getIntent().hasExtra("src")) {
            if (getIntent().getStringExtra("src").equals("gcm")) {
                if (getIntent().hasExtra("title"))
                    showNotificationMessageBox(getIntent().getStringExtra("title"),
                            getIntent().getStringExtra("message")
                    );
            }
        }
    }

    /**
     * Returns false for a null fragment, for example when Study Zone access is refused. The
     * navigation listener passes that on, so the bottom bar leaves the tapped item unselected.
     * Each loaded fragment adds a back-stack entry named after its class, which back presses then
     * pop.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(fragment.getClass().getName())
                    .replace(R.id.fragment_container, fragment)
                    .commit();
            return true;
        }
        return false;
    }

    /**
     * With immediate true, it uses the IMMEDIATE type and request code 98 and registers no
     * listener. With false, it repeats checkPlayStoreAppUpdate's flexible flow with code 99.
     * Either way it replaces the manager held in the field.
     */
    private void playStoreAppUpdate(boolean immediate) {
        Timber.d("playStoreAppUpdate: %b", immediate);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        if (immediate) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Timber.d("onSuccess: %s, %s", appUpdateInfo.availableVersionCode(), appUpdateInfo.updateAvailability());
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        Timber.d("update available");
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    DashboardActivity.this,
                                    98);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            appUpdateManager.registerListener(installStateUpdatedListener);

            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Timber.d("onSuccess: %s, %s", appUpdateInfo.availableVersionCode(), appUpdateInfo.updateAvailability());
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        Timber.d("update available");
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE,
                                    DashboardActivity.this,
                                    99);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Timber.d("No update available ");
                    }
                }
            });
        }
    }

    /**
     * Anchored to the fragment container and indefinite, so it stays until the user taps RESTART
     * or it is dismissed.
     */
    private void popupSnackbarForCompleteUpdate() {
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.fragment_container),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RESTART", view -> completeAppUpdate(view));
        snackbar.setActionTextColor(getResources().getColor(R.color.title_teal));
        snackbar.show();
    }

    /**
     * Fetches the OneSignal tags asynchronously and rewrites them when they are missing or out of
     * date. For example, a stored app_version of 87 forces a refresh. A value of 88 or more
     * refreshes only when nextInt(5), which yields 0 to 4, returns 1, a one-in-five chance per
     * launch.
     */
    private void updateOSTags() {
        Timber.d("updateOSTags: ");
        OneSignal.getTags(new OneSignal.OSGetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                boolean shouldRefreshTags = false;
                try {
                    if (tags != null) {
                        // A missing app_version or email tag marks the stored tags as incomplete
                        // and forces a rewrite.
                        if (!tags.isNull("app_version") && !tags.isNull("email")) {
                            int storedAppVersion = tags.getInt("app_version");
                            if (storedAppVersion < 88) {
                                Timber.d("tagsAvailable: stored app version is less than actual app version");
                                shouldRefreshTags = true;
                            } else {
                                // randomly update one signal tags for update active app tags
                                int random = new Random().nextInt(5);
                                Timber.d("updateOSTags %d", random);
                                if (random == 1) {
                                    Timber.d("randomly update os tags");
                                    shouldRefreshTags = true;
                                }
                            }
                        } else {
                            Timber.d("tagsAvailable: app version or email is null");
                            shouldRefreshTags = true;
                        }
                    } else {
                        Timber.w("tagsAvailable: tag object is null");
                        shouldRefreshTags = true;
                    }

                    if (shouldRefreshTags) {
                        updateOneSignalTags();
                    }
                } catch (JSONException e) {
                    Timber.w("tagsAvailable: Exception : %s", e.getMessage());
                    FirebaseTracker.logException(e);
                    e.printStackTrace();
                    updateOneSignalTags();
                }

            }
        });

        // Runs right after the tag request is queued, not inside its callback. It saves the
        // current push token under gcm_id whenever OneSignal reports one.
        if (OneSignal.getDeviceState() != null) {
            if (OneSignal.getDeviceState().getPushToken() != null) {
                final SharedPreferences.Editor ed = mPrefs.edit();
                ed.putString("gcm_id", OneSignal.getDeviceState().getPushToken());
                ed.apply();
            }
        }
    }

    /**
     * The app_version written here, 88, equals the threshold checked in updateOSTags, so after one
     * successful write later launches refresh only on the random draw. Preference values that are
     * absent are sent as empty strings.
     */
    private void updateOneSignalTags() {
        Timber.d("updateOneSignalTags: ");
        try {
            JSONObject requiredObj = new JSONObject();
            requiredObj.put("app_id", 11L);
            requiredObj.put("app_version", 88);
            requiredObj.put("user_id", userId);
            requiredObj.put("email", mPrefs.getString("user_email", ""));
            requiredObj.put("city", mPrefs.getString("city_name", ""));
            requiredObj.put("country", mPrefs.getString("user_country_name", ""));
            requiredObj.put("state", mPrefs.getString("user_state_name", ""));
            requiredObj.put("qualification", mPrefs.getString("user_qual", ""));
            requiredObj.put("role", mPrefs.getString("role", ""));
            requiredObj.put("user_contact_no", mPrefs.getString("user_contact_no", ""));

            OneSignal.sendTags(requiredObj);

        } catch (JSONException e) {
            Timber.w("onResponse: JSONException %s", e.getMessage());
            FirebaseTracker.logException(e);
            e.printStackTrace();
        } catch (Exception e) {
            Timber.w("onResponse: Exception %s", e.getMessage());
            FirebaseTracker.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the flexible-flow code 99 is examined, and a non-OK result is only logged; the
     * immediate flow's code 98 falls through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("Code : " + requestCode + " " + resultCode);
        if (requestCode == 99) {
            Timber.d("onActivityResult: ");
            if (resultCode != RESULT_OK) {
                Timber.d("Update flow failed! Result code: %d", resultCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed: ");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof HomeFragment) {
            Timber.d("home instance ");
            // Example: a press at t=10000 shows the toast and stores 10000. A second press at
            // 11500 exits, because 12000 > 11500. A press at 12500 instead shows the toast again
            // and restarts the window.
            if (backPressed + 2000 > System.currentTimeMillis()) {
                // Brings the launcher's home screen to the front and then finishes this activity,
                // rather than popping Home off the back stack.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "Press once again to Exit", Toast.LENGTH_SHORT).show();
                backPressed = System.currentTimeMillis();
            }
        } else {
            Timber.d("other instance ");
            // On other fragments, back pops the back stack built by loadFragment; with nothing
            // to pop, as on a launch tab, it leaves the screen.
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the content view is inflated.
        ProjectUtils.changeStatusBarColorNew(this, R.color.blue);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dashboard);

        binding.navigation.setOnNavigationItemSelectedListener(this);

        if (getIntent().hasExtra("src")) {
            src = getIntent().getStringExtra("src");
        }
        // initData must run first: it assigns mPrefs and userId, which updateOSTags and
        // updateOneSignalTags read.
        initData();
        updateOSTags();
        checkPlayStoreAppUpdate();

        Fragment fragment;
        switch (src) {
            case "sz":
                fragment = new StudyZoneFragment();
                break;
            case "post":
                fragment = new Discussion();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }

        // The first fragment goes on no back-stack entry, so back from it leaves the screen. After a
        // recreation the fragment manager has already restored the one that was shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment = null;

        // Study Zone is gated by Utils.isAccessAllowed. When access is refused, an explanatory
        // dialog is shown and fragment stays null, so loadFragment returns false.
        switch (item.getItemId()) {
            case R.id.navHome:
                fragment = new HomeFragment();
                break;

            case R.id.navStudyZone:
                if (Utils.isAccessAllowed(DashboardActivity.this)) {
                    fragment = new StudyZoneFragment();
                } else {
                    Utils.showAlertDialogForAccess(DashboardActivity.this, getResources().getString(R.string.enable_access_title),
                            getResources().getString(R.string.enable_access_msg));
                }
                break;

            case R.id.navDiscussion:
                fragment = new Discussion();
                break;

            case R.id.navMore:
                fragment = new More();
                break;
        }

        return loadFragment(fragment);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The manager is null until checkPlayStoreAppUpdate has run. The check repeats on each
        // resume, so a download finished in the background still surfaces the restart prompt.
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> checkUpdateDownloaded(appUpdateInfo));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop and is not re-registered on resume, so after the first stop only the
        // onResume check reports finished downloads.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Builds a title-less dialog from the message layout. Touches outside it do not close it, and
     * the OK button dismisses it.
     */
    public void showNotificationMessageBox(String title, String message) {
        final Dialog dialog = new Dialog(DashboardActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        View btnOk = dialog.findViewById(R.id.btnOk);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvMessage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtTitle.setText(title);
        tvmsg.setText(message);

        dialog.show();
    }
}
