/*
 * Hosts the settings screen: the activity places one SettingsFragment in R.id.settings, and the
 * fragment loads root_preferences and wires handlers for the foreground-service switch, the
 * notification-access shortcut, the log switch and the license row. The activity registers itself
 * for purchase results and starts the in-app connection. Each result rewrites the license row's
 * title through the fragment's mLicensePreference field, which is the state the two classes share.
 * The fragment's handlers reach back to the activity to start the service and show the premium
 * popup.
 */
package com.zenvorio.schedulenotification.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.notification.NotificationListener;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.UUID;

public class SettingsActivity extends AppCompatCustomActivity implements AppCompatCustomActivity.PurchaseResult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // itself, and replacing it again would swap in a fresh instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Registers this activity to receive onPurchaseResult before the in-app connection is
        // started.
        setPurchaseCallback(this);

        startInAppConnection();
    }

    @Override
    public void onPurchaseResult() {
        // Treats the first attached fragment as the SettingsFragment placed in onCreate and skips
        // when none is attached yet. The lifetime in-app check comes first, so a user with both a
        // lifetime license and a subscription sees the lifetime title.
        if (!getSupportFragmentManager().getFragments().isEmpty()) {
            SettingsFragment fragment = (SettingsFragment) getSupportFragmentManager().getFragments().get(0);
            int title;
            if (Utils.isPremiumInApp(getApplicationContext())) {
                title = R.string.life_license;
            } else if (Utils.isPremium(getApplicationContext())) {
                title = R.string.subscribed;
            } else {
                title = R.string.no_subscription;
            }
            fragment.mLicensePreference.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Set in onCreatePreferences and retitled by the activity's onPurchaseResult.
         */
        Preference mLicensePreference;
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);


            SwitchPreferenceCompat enforceService = findPreference("enforce_service");
            // Captured once here for the listeners below; the service and license handlers skip
            // their work when it is null.
            SettingsActivity activity = (SettingsActivity) getActivity();
            if (enforceService != null) {
                enforceService.setOnPreferenceChangeListener((preference, newValue) -> {
                    // Turning the switch on starts NotificationListener with the start-foreground
                    // action. Turning it off does not stop the service directly; it sends a local
                    // broadcast on BROADCAST_RECEIVE_ACTION with the stopforeground extra set to
                    // true. Returning true lets the preference store the new value.
                    if (newValue.equals(true) && activity != null) {
                        // Call startfg intent
                        Intent startFgIntent = new Intent(activity, NotificationListener.class);
                        startFgIntent.setAction(NotificationListener.STARTFOREGROUND_ACTION);
                        activity.startService(startFgIntent);
                    } else if (activity != null) {
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity);
                        Intent broadcastIntent = new Intent(NotificationListener.BROADCAST_RECEIVE_ACTION);
                        broadcastIntent.putExtra("stopforeground", true);
                        manager.sendBroadcast(broadcastIntent);
                    }
                    return true;
                });
            }

            Preference testPermission = findPreference("check_permission");
            if (testPermission != null) {
                testPermission.setOnPreferenceClickListener(preference -> {
                    // Opens the system screen for granting notification access, addressed by its
                    // settings action string.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    return true;
                });
            }

            SwitchPreferenceCompat logs = findPreference("logs");
            if (logs != null) {
                logs.setOnPreferenceChangeListener((preference, newValue) -> {
                    // Switching logs off uploads the log file to Firebase Storage under
                    // logs/<uuid>/logs.txt, and deletes the local file once the upload succeeded.
                    if (newValue.equals(false)) {
                        try {
                            File logFile = Utils.getLogFile(getContext());
                            if (logFile != null) {
                                Uri file = Uri.fromFile(logFile);
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                // Falls back to a fresh random id when no "uuid" is stored, and
                                // that fallback is not written back to preferences.
                                String uuid = prefs.getString("uuid", UUID.randomUUID().toString());
                                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                                // The delete runs only in the success listener, so a failed upload
                                // leaves the log file in place.
                                storageRef.child("logs/" + uuid + "/logs.txt").putFile(file)
                                        .addOnSuccessListener(taskSnapshot -> logFile.delete());
                            }
                        } catch (Exception e) {
                            // An error while locating or uploading the file is printed, and the
                            // switch still turns off.
                            e.printStackTrace();
                        }
                    }
                    return true;
                });
            }

            mLicensePreference = findPreference("license");
            if (mLicensePreference != null) {
                mLicensePreference.setOnPreferenceClickListener(preference -> {
                    if (activity != null) {
                        // The popup is shown only to users without premium; for premium users the
                        // tap does nothing.
                        if (!Utils.isPremium(activity)) {
                            activity.showPremiumPopup(activity, null);
                        }
                    }
                    return true;
                });
            }
        }
    }
}
