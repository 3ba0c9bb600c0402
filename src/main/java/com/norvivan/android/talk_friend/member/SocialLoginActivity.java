/*
 * Signs the user in through Facebook, Google or a phone number with an SMS code, turns each
 * provider result into a Firebase credential, then registers the Firebase user with the app
 * server. All three paths meet in handleAuth. Facebook results arrive through the CallbackManager
 * from onActivityResult, Google results through onActivityResult with request code GOOGLE_SIGN_IN,
 * and phone codes through verifyVerificationCode. The server's JSON reply decides whether phone
 * verification, the main screen or the profile screen opens next, and the returned ids are stored
 * in preferences. The phone flow shares state across dialogs and callbacks: the verification id
 * from onCodeSent, the resend flags, the countdown timer and one waiting dialog.
 */
package com.norvivan.android.talk_friend.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.norvivan.android.talk_friend.MainActivity;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.CommonUtils;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.etc.DeviceUUID;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.lamudi.phonefield.PhoneEditText;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SocialLoginActivity extends Activity {

    private CallbackManager mCallbackManager;
    /**
     * Request code that marks the Google sign-in result in onActivityResult; any other request
     * code is handed to the Facebook SDK instead.
     */
    private static final int GOOGLE_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    @BindView(R.id.facebook_login_btn) View facebook_login_btn;
    @BindView(R.id.google_login_btn) View google_login_btn;
    @BindView(R.id.phone_login_btn) View phone_login_btn;
    /**
     * Set by onCodeSent and read by verifyVerificationCode, so a typed code can only be turned
     * into a credential after a code has been sent.
     */
    private String mVerificationId;
    private CountDownTimer mTimer;
    /**
     * Last valid number taken from the phone dialog; the resend link sends to this number again
     * without asking for it.
     */
    private String phoneNumberText;
    /**
     * True while a resend countdown runs; it blocks further resend taps until the timer finishes
     * or the code dialog is closed.
     */
    private boolean isResendCall;
    /**
     * Set by a resend so that onCodeSent does not open a second code dialog over the one already
     * shown.
     */
    private boolean isFromRetry;
    /**
     * Resend link of the current code dialog, rewritten every second by the countdown timer.
     */
    private TextView timeText;
    private AlertDialog phoneDialog;
    private AlertDialog codeDialog;
    private EditText editTextCode;
    /**
     * One progress dialog shared by the phone steps and the server call; it is shown before an
     * asynchronous step and dismissed by the callback that ends that step.
     */
    private AlertDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_login);
        ButterKnife.bind(this);

        // Requesting the ID token with the web client id is what lets account.getIdToken() return
        // a token that GoogleAuthProvider can turn into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        mAuth = FirebaseAuth.getInstance();

        // Clears any cached Facebook session before the callback is registered, so a tap on the
        // Facebook button starts a new login.
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }

        mCallbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("FacebookTest", "LoginResult: "+loginResult.getAccessToken().toString());
                AuthCredential cred = FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken());
                Log.e("FacebookTest", "Credential null? "+(cred == null));
                handleAuth(cred, "facebook");
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login only logs; no toast is shown and no state changes.
                Log.e("FacebookTest", "Cancel: ");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e("FacebookTest", "Error: "+exception.getMessage());
                Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
            }
        });

        // Built once here so the phone dialogs and handleAuth all show and dismiss the same
        // instance; setCancelable(true) lets the user back out of a wait.
        waitingDialog = new SpotsDialog.Builder().setContext(this).setMessage("Please Wait").setCancelable(true).build();
    }

    /**
     * ButterKnife binds this single handler to all three buttons, so the switch on the view id
     * picks the provider.
     */
    @OnClick({R.id.facebook_login_btn, R.id.google_login_btn, R.id.phone_login_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebook_login_btn:
                // The result returns through onActivityResult and then reaches the Facebook
                // callback registered in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.google_login_btn:
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                break;
            case R.id.phone_login_btn:
                openPhoneDialog();
                break;
        }
    }

    private void directLogin() {
        AQuery aq = new AQuery(SocialLoginActivity.this);

        String requestUrl = Constant.social_login;
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("uuid", 95818458);
        params.put("socialid", "tester@mail.example");
        params.put("socialkey", 1276652359);
        params.put("push_token", 125165848);

        aq.ajax(requestUrl, params, String.class,  new AjaxCallback<String>() {

            @Override
            public void callback(String url, String html, AjaxStatus status) {

                try {
                    Log.d("LoginTest", "Data: "+html);
                    JSONObject jObject = new JSONObject(html);

                    String result = jObject.getString("result");
                    switch (result) {
                        case "true" :
                            String idx = jObject.getString("idx");
                            String nickname = jObject.getString("nickname");
                            String gender = jObject.getString("gender");
                            String year = jObject.getString("year");
                            String location = jObject.getString("location");
                            String country = jObject.getString("country");
                            String profile = jObject.getString("profile");
                            String socialid = jObject.getString("socialid");
                            String socialkey = jObject.getString("socialkey");

                            PrefUtil.setStr(PrefKindStr.IDX, idx);
                            PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialid);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialkey);

                            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(profile)) {
                                Intent main_intent = new Intent(SocialLoginActivity.this, MainActivity.class);
                                startActivity(main_intent);
                                finish();
                            } else {
                                Intent main_intent = new Intent(SocialLoginActivity.this, LoginActivity.class);
                                startActivity(main_intent);
                                finish();
                            }
                            break;

                        case "withdrawaldate" :
                            String h = jObject.getString("h");
                            Context dialogContext = new ContextThemeWrapper(SocialLoginActivity.this, R.style.AlertDialogTheme_h);
                            androidx.appcompat.app.AlertDialog.Builder bu = new androidx.appcompat.app.AlertDialog.Builder(dialogContext);

                            String notice = SocialLoginActivity.this.getString(R.string.exit_no_re_enter_alert);
                            notice = notice.replace("{# hour}", h);

                            bu.setMessage(notice);
                            bu.show();
                            break;

                        case "false" :
                            Toast.makeText(SocialLoginActivity.this, R.string.no_gps_data, Toast.LENGTH_SHORT).show();
                            break;
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // getResult throws ApiException when Google sign-in did not succeed, which ends the flow
        // with a failure toast and no Firebase call.
        if (requestCode == GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                AuthCredential cred = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                handleAuth(cred, "google");
            } catch (ApiException e) {
                Toast.makeText(this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Pass the activity result to the Facebook SDK
            boolean isResult = mCallbackManager.onActivityResult(requestCode, resultCode, data);

            // The boolean tells whether the Facebook SDK recognised the request code; it is only
            // logged.
            Log.d("FacebookTest", "Facebook login callback isSuccess: "+isResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs into Firebase with a credential from any provider, then posts uuid, provider tag,
     * Firebase uid and push token to the social login endpoint. socialId is the tag ("facebook",
     * "google" or "Phone"); it is stored before the server replies, and the reply's socialid then
     * overwrites it.
     */
    private void handleAuth(AuthCredential credential, final String socialId) {
        Log.d("FacebookTest", "Calling facebook login");

        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Register the signed-in Firebase user with the server
                            String socialKey = mAuth.getCurrentUser().getUid();

                            PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialId);
                            PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialKey);

                            String pushToken = PrefUtil.getStr(PrefKindStr.TOKEN);
                            String uuid = DeviceUUID.getDeviceUUID();

                            AQuery aq = new AQuery(SocialLoginActivity.this);

                            String requestUrl = Constant.social_login;
                            Map<String, Object> params = new HashMap<String, Object>();

                            params.put("uuid", uuid);
                            params.put("socialid", socialId);
                            params.put("socialkey", socialKey);
                            params.put("push_token", pushToken);

                            aq.ajax(requestUrl, params, String.class,  new AjaxCallback<String>() {

                                @Override
                                public void callback(String url, String html, AjaxStatus ajaxStatus) {
                                    try {
                                        Log.d("FacebookTest", "Dat "+html);
                                        // An empty or non-JSON body throws here and lands in the
                                        // catch below, which shows the failure toast.
                                        JSONObject jObject = new JSONObject(html);
                                        String result = jObject.getString("result");

                                        // The code dialog and the waiting dialog both close as
                                        // soon as the server answers, whatever the result value.
                                        if (codeDialog != null && codeDialog.isShowing()){
                                            codeDialog.dismiss();
                                        }
                                     
                                        if (waitingDialog != null && waitingDialog.isShowing()) {
                                            waitingDialog.dismiss();
                                        }

                                        switch (result) {
                                            case "true" :
                                                // getString throws JSONException when a key is
                                                // missing, so a "true" reply lacking any of these
                                                // nine keys falls into the catch; isPhoneVerified
                                                // uses optString and reads as "" when absent.
                                                String idx = jObject.getString("idx");
                                                String nickname = jObject.getString("nickname");
                                                String gender = jObject.getString("gender");
                                                String year = jObject.getString("year");
                                                String location = jObject.getString("location");
                                                String country = jObject.getString("country");
                                                String profile = jObject.getString("profile");
                                                String socialid = jObject.getString("socialid");
                                                String socialkey = jObject.getString("socialkey");
                                                String phoneVerifyStatus = jObject.optString("isPhoneVerified");

                                                PrefUtil.setStr(PrefKindStr.IDX, idx);
                                                PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
                                                PrefUtil.setStr(PrefKindStr.SOCIAL_ID, socialid);
                                                PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, socialkey);

                                                // A non-numeric idx throws NumberFormatException,
                                                // which is also handled by the catch below.
                                                int userIdx = Integer.parseInt(idx);

                                                // Users whose idx is at or above LAST_USER_ID must
                                                // have isPhoneVerified equal to VERIFY. For example,
                                                // an idx equal to LAST_USER_ID with no
                                                // isPhoneVerified key opens
                                                // PhoneVerificationActivity, while a lower idx skips
                                                // this check.
                                                if (userIdx >= CommonUtils.LAST_USER_ID && (TextUtils.isEmpty(phoneVerifyStatus) || !phoneVerifyStatus.equals(CommonUtils.VERIFY))) {
                                                    Intent main_intent = new Intent(SocialLoginActivity.this, PhoneVerificationActivity.class);
                                                    startActivity(main_intent);
                                                    finish();
                                                } else {
                                                    // A profile counts as complete only when nickname,
                                                    // gender, year and profile are all non-empty;
                                                    // complete users open MainActivity, the rest
                                                    // LoginActivity. Every branch finishes this
                                                    // activity, so Back does not return to it.
                                                    if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(year) && !TextUtils.isEmpty(profile)) {
                                                        Intent main_intent = new Intent(SocialLoginActivity.this, MainActivity.class);
                                                        startActivity(main_intent);
                                                        finish();
                                                    } else {
                                                        Intent main_intent = new Intent(SocialLoginActivity.this, LoginActivity.class);
                                                        startActivity(main_intent);
                                                        finish();
                                                    }
                                                }
                                                break;

                                            // A "false" result keeps the user on this screen with
                                            // a toast; a result value matching no case does
                                            // nothing beyond closing the dialogs.
                                            case "false" :
                                                Toast.makeText(SocialLoginActivity.this, R.string.no_gps_data, Toast.LENGTH_SHORT).show();
                                                break;

                                            // The hour value h is substituted into the notice
                                            // text, which is shown in a themed dialog while the
                                            // user stays on this screen.
                                            case "withdrawaldate" :
                                                String h = jObject.getString("h");
                                                Context dialogContext = new ContextThemeWrapper(SocialLoginActivity.this, R.style.AlertDialogTheme_h);
                                                androidx.appcompat.app.AlertDialog.Builder bu = new androidx.appcompat.app.AlertDialog.Builder(dialogContext);

                                                String notice = SocialLoginActivity.this.getString(R.string.exit_no_re_enter_alert);
                                                notice = notice.replace("{#hour}", h);

                                                bu.setMessage(notice);
                                                bu.show();
                                                break;
                                        }

                                    } catch (Exception e) {
                                        // Any parse or navigation error ends the wait and reports
                                        // a failed social login.
                                        if (waitingDialog != null && waitingDialog.isShowing()) {
                                            waitingDialog.dismiss();
                                        }
                                        Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Firebase rejected the credential; the failure listener below also
                            // runs for this case.
                            Toast.makeText(SocialLoginActivity.this, R.string.fail_social_login, Toast.LENGTH_SHORT).show();

                            Log.d("FacebookTest", "Facebook not success: " + task.getException().getMessage());
                        }

                        // Registered on a task that has already finished, so it runs right after
                        // this method only when sign-in failed. It clears the waiting dialog and,
                        // while the code dialog is open, reports the SMS code as wrong.
                        task.addOnFailureListener(SocialLoginActivity.this, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (waitingDialog != null && waitingDialog.isShowing()) {
                                    waitingDialog.dismiss();
                                }

                                if (codeDialog != null && codeDialog.isShowing()) {
                                    Toast.makeText(SocialLoginActivity.this, R.string.code_wrong, Toast.LENGTH_SHORT).show();
                                }

                                Log.d("FacebookTest", "Facebook not success: " + e.getMessage());
                            }
                        });
                    }
                });
    }

    private void getHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.norvivan.android.talk_friend", PackageManager.GET_SIGNATURES);

            for (Signature signature: info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash", "KeyHash:"+ keyHash);
                Toast.makeText(getApplicationContext(), keyHash, Toast.LENGTH_LONG).show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /************************************************** For Phone Authentication ***************************************************/
    private void openPhoneDialog() {

        // Builds the phone number dialog with the country picker preset from getDeviceCountryCode.
        // It cannot be cancelled, so it closes only through Cancel or onCodeSent.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_phone, null, false);

        builder.setView(view);
        phoneDialog = builder.create();

        PhoneEditText editTextPhone = view.findViewById(R.id.edit_text_phone);
        Button next = view.findViewById(R.id.button_next);
        Button cancel = view.findViewById(R.id.button_cancel);

        editTextPhone.setHint(R.string.phone_number);
        editTextPhone.setDefaultCountry(getDeviceCountryCode(this));

        cancel.setOnClickListener(cView -> phoneDialog.dismiss());

        next.setOnClickListener(cView -> {
            // Only a number the PhoneEditText accepts starts verification; it is trimmed and saved
            // in phoneNumberText so resends reuse it.
            if (editTextPhone.isValid()) {

                // Show waiting dialog
                waitingDialog.show();

                phoneNumberText = editTextPhone.getPhoneNumber().trim();
                setupPhoneLogin(phoneNumberText);
            } else {
                Toast.makeText(SocialLoginActivity.this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
            }
        });

        phoneDialog.setCancelable(false);
        phoneDialog.show();
    }

    private void setupPhoneLogin(String phoneNo) {

        // Starts Firebase phone verification with a 60 second timeout and callbacks on the main
        // thread; outcomes arrive in phoneVerificationCallback. Resends call this again with the
        // saved number.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNo,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                TaskExecutors.MAIN_THREAD,  // Work on UI thread
                phoneVerificationCallback);
    }

    /**
     * Build the phone credential from the code and sign in with it
     */
    private void verifyVerificationCode(String code) {
        //creating the credential
        try {
            // Depends on mVerificationId from onCodeSent. Any exception thrown here or while
            // handleAuth starts sign-in ends the wait, stops the resend timer and shows a centred
            // toast.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);

            handleAuth(credential,"Phone");
        } catch (Exception e) {
            waitingDialog.dismiss();
            // Cancel the timer first
            if (mTimer != null)
                mTimer.cancel();

            Toast toast = Toast.makeText(SocialLoginActivity.this, R.string.enter_phone_number, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();

            e.printStackTrace();
        }
    }

    /**
     * Receives the phone verification outcomes. Automatic retrieval acts only while a code dialog
     * is open: it fills the box and verifies the code as if the user had tapped Verify.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneVerificationCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {

            // getSmsCode is null when the number was verified without an SMS, and that case is
            // ignored here.
            String code = credential.getSmsCode();

            if (code != null && codeDialog != null && codeDialog.isShowing() && editTextCode != null) {

                editTextCode.setText(code);

                waitingDialog.show();
                verifyVerificationCode(code);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {

            // Dismiss progress dialog
            waitingDialog.dismiss();

            // The phone dialog stays open, so the user can correct the number and tap Next again.
            Toast.makeText(SocialLoginActivity.this, R.string.verify_phone, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);

            // Dismiss progress dialog
            waitingDialog.dismiss();

            // The number dialog closes only once a code was sent, so a failed send leaves it on
            // screen.
            if (phoneDialog.isShowing()) {
                phoneDialog.dismiss();
            }

            // Each send, a resend included, replaces the verification id, so later codes are
            // checked against the newest id.
            mVerificationId = s;
            // A resend keeps the code dialog already on screen; only the first send opens it.
            if (!isFromRetry)
                showCodeDialog();
        }
    };

    private void showCodeDialog() {

        // Builds the code entry dialog and keeps its text box and resend link in fields, so the
        // verification callback and the timer can update them after this method returns.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_code_verification, null, false);

        builder.setView(view);

        codeDialog = builder.create();

        EditText editTextCodeLocal = view.findViewById(R.id.edit_text_code);
        Button verify = view.findViewById(R.id.button_verify);
        TextView textViewResend = view.findViewById(R.id.text_view_resend);
        ImageView close = view.findViewById(R.id.image_view_close);

        //Keep global reference
        timeText = textViewResend;
        editTextCode = editTextCodeLocal;

        verify.setOnClickListener(cView -> {
            String strCode = editTextCodeLocal.getText().toString().trim();
            // Codes shorter than six characters are rejected before any network call; longer input
            // is passed through as typed.
            if (strCode.length() < 6) {
                Toast.makeText(SocialLoginActivity.this, R.string.enter6, Toast.LENGTH_SHORT).show();
            } else {
                waitingDialog.show();
                verifyVerificationCode(strCode);
            }
        });

        textViewResend.setOnClickListener(cView -> {
            // The first tap sets both flags, starts the 60 second countdown and resends. Taps
            // during the countdown do nothing, and once onFinish clears isResendCall the link
            // works again.
            if (!isResendCall) {
                isResendCall = true;
                isFromRetry = true;
                // Show progress bar
                waitingDialog.show();
                startTimer();

                setupPhoneLogin(phoneNumberText);
            }
        });

        close.setOnClickListener(cView -> {
            // Closing resets both flags and stops the timer, so a later code dialog starts without
            // the resend lock.
            isFromRetry = false;
            isResendCall = false;

            // Cancel the timer first
            if (mTimer != null)
                mTimer.cancel();

            codeDialog.dismiss();
        });

        codeDialog.setCancelable(false);
        codeDialog.show();
    }

    private void startTimer() {
        // Counts down 60 seconds and ticks once a second; sec is the number of whole seconds left,
        // so 42700 ms shows as 42.
        mTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {

                long sec = millisUntilFinished / 1000;
                if (timeText != null) {
                    timeText.setText("Wait " + sec + " Second");
                }
            }

            public void onFinish() {
                // When time runs out the resend lock is lifted and the link returns to its resend
                // text.
                isResendCall = false;

                if (timeText != null)
                    timeText.setText(R.string.did_not_get_code_resend);
            }
        }.start();
    }


    /**
     * Returns a lowercase two-letter country code for the phone field. It tries the SIM first,
     * then the network or the CDMA home operator, then the device locale, and finally "us". Any
     * candidate that is null or not exactly two characters is skipped; for example, an empty SIM
     * code on a CDMA phone whose operator code starts with 310 yields "US", returned as "us".
     */
    static String getDeviceCountryCode(Context context) {
        String countryCode;

        // Try to get country code from TelephonyManager service
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // Special case for CDMA Devices
                countryCode = getCDMACountryIso();
            } else {
                // For 3G devices (with SIM) query getNetworkCountryIso()
                countryCode = tm.getNetworkCountryIso();
            }

            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();
        }

        // If network country not available (tablets maybe), get country code from Locale class
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getLocales exists only from API level N onward; older versions read the deprecated
            // locale field.
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        if (countryCode != null && countryCode.length() == 2)
            return countryCode.toLowerCase();

        // General fallback to "us"
        return "us";
    }


    /**
     * Reads the CDMA home operator property by reflection, since SystemProperties is not public
     * API. The first three digits are parsed as the mobile country code and mapped to an uppercase
     * two-letter code.
     */
    private static String getCDMACountryIso() {
        try {
            // Try to get country code from SystemProperties private class
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);

            // Get homeOperator that contain MCC + MNC
            String homeOperator = ((String) get.invoke(systemProperties, "ro.cdma.home.operator.numeric"));

            // ~ 3 first digits are Mobile Country Code (MCC)
            int mcc = Integer.parseInt(homeOperator.substring(0, 3));

            // Only the codes listed map to a country; any other returns null, so the caller falls
            // through to the locale.
            switch (mcc) {
                case 330:
                    return "PR";
                case 310:
                case 311:
                case 312:
                case 316:
                    return "US";
                case 204:
                    return "NL";
                case 262:
                    return "DE";
                case 247:
                    return "LV";
                case 255:
                    return "UA";
                case 455:
                    return "MO";
                case 232:
                    return "AT";
                case 414:
                    return "MM";
                case 460:
                    return "CN";
                case 634:
                    return "SD";
                case 450:
                    return "KR";
                case 283:
                    return "AM";
                case 619:
                    return "SL";
                case 434:
                    return "UZ";
                default:
                    return null;
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NullPointerException ignored) {
        } catch (StringIndexOutOfBoundsException ignored) {
        }
        // Reflection failures, a null property value or a value shorter than three characters all
        // end here with null.
        return null;
    }

}
