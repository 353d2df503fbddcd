/*
 * Signs a visitor in by sending the trimmed user name and the password as query parameters of the
 * configured login URL and reading the JSON reply into a LoginResponse with Gson. Each outcome
 * takes its own path: an empty field stops before any call, a failed call or a reply without a
 * user id shows a message in the one error label, and a good reply is turned into a User and
 * inserted through the fair SDK. Only after the stored user is set in LoginManager and favourites
 * have synced does the screen report RESULT_OK and close.
 */
package com.calnevik.ankiros.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.calnevik.ankiros.R;
import com.calnevik.ankiros.async.CallUrlTask;
import com.calnevik.ankiros.manager.LoginManager;
import com.calnevik.ankiros.model.json.LoginResponse;
import com.calnevik.ankiros.singleton.FairApplication;
import com.calnevik.ankiros.singleton.ThemeManager;
import com.calnevik.endpoint.indooraendpoint.model.User;
import com.calnevik.fairsdk.asynctask.InsertUser;
import com.google.gson.Gson;

/**
 * The visitor signs in against the fair's registration system with e-mail and password. On
 * success the user is kept (created on the server when new) and the result is RESULT_OK; a wrong or
 * empty entry shows an error and the screen stays. The user's favourites at the fair come from
 * the server into the store.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Found in onCreate before the button can be clicked, so login always has a label to write to;
     * every failure path shows its message here and leaves the screen open.
     */
    private TextView error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views created afterwards use it.
        setTheme(ThemeManager.getNoActionBarTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.bar_title)).setText(R.string.login);
        error = findViewById(R.id.login_error);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                login(((EditText) findViewById(R.id.login_user)).getText().toString().trim(),
                        ((EditText) findViewById(R.id.login_password)).getText().toString());
            }
        });
    }

    private void login(String user, String password) {
        // A user name of only spaces is already "" after trimming, so it is caught here with no
        // network call.
        if (user.isEmpty() || password.isEmpty()) {
            error.setText(R.string.login_empty);
            return;
        }
        // Clears a message from an earlier attempt before the new request starts.
        error.setText("");
        String url = Uri.parse(FairApplication.getInstance().getAppSettings().getLoginUrl()).buildUpon()
                .appendQueryParameter("user", user).appendQueryParameter("password", password).build().toString();
        new CallUrlTask(new CallUrlTask.Listener() {
            @Override
            public void onCallUrlTaskFinished(String result) {
                // Gson gives null for a null or empty reply, so that case and a reply without a
                // user id both count as a wrong login.
                LoginResponse response = new Gson().fromJson(result, LoginResponse.class);
                if (response == null || response.getUserId() == null) {
                    error.setText(R.string.login_wrong);
                    return;
                }
                keepUser(response);
            }

            @Override
            public void onCallUrlTaskFailed() {
                error.setText(R.string.no_internet);
            }
        }).execute(url);
    }

    private void keepUser(LoginResponse response) {
        // The reply's fields are copied one to one into the SDK's User; the user id gets an "AN"
        // prefix, so an id of 42 is stored as "AN42".
        User user = new User().setFirstName(response.getAd()).setLastName(response.getSoyad()).setCompany(response.getFirma())
                .setProfession(response.getJobTitle()).setEmail(response.getEposta()).setPhoneNumber(response.getCep())
                .setCountry(response.getUlke()).setCity(response.getSehir()).setTuyapUserId("AN" + response.getUserId())
                .setUserType(response.getUserType()).setProfilePicUrl(response.getProfilePicUrl())
                .setSummary(response.getAddress()).setHallName(response.getHallName());
        FairApplication.getInstance().getCalnevikFair().insertUser(new InsertUser.InsertUserListener() {
            @Override
            public void onTaskFinished(User stored) {
                // A null from the insert is shown as a connection problem, and the visitor stays
                // signed out.
                if (stored == null) {
                    error.setText(R.string.no_internet);
                    return;
                }
                LoginManager.setUser(stored);
                // A missing suggestion list is stored as "" so later readers always get a string.
                LoginManager.suggestedExhibitors = response.getSuggestedExhibitors() == null ? "" : response.getSuggestedExhibitors();
                // RESULT_OK and finish wait for the favourites sync, so the calling screen resumes
                // with favourites already in the store.
                LoginManager.syncFavourites(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }, user);
    }
}
