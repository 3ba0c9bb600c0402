/*
 * Three fields carry the flow between steps: phoneNumberText is set by the phone dialog before
 * sendCode runs, and mVerificationId is set by onCodeSent before the code dialog can submit.
 * verify is reached two ways, from a typed code or from a credential the platform completes by
 * itself, and both end in the same server update. Only a successful sign-in followed by a server
 * answer of "true" moves on. Any other outcome leaves the current dialog up for another try.
 */
package com.norvivan.android.talk_friend.member;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.state.MemberInitInfoCheck;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.lamudi.phonefield.PhoneEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone number check of members numbered from CommonUtils.LAST_USER_ID on, the way
 * SocialLoginActivity signs in with a phone: the number (dialog_phone), then the code sent to it
 * (dialog_code_verification). The verified number is saved under the stored social id and key
 * (update_phone_by_socialid), then MemberInitInfoCheck opens the next screen. Cancelling closes the
 * screen; the next start asks again.
 */
public class PhoneVerificationActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private String mVerificationId;
    private String phoneNumberText;
    private AlertDialog phoneDialog;
    private AlertDialog codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
        openPhoneDialog();
    }

    private void openPhoneDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_phone, null, false);
        // Not cancelable, so Back and outside taps do nothing; only the cancel button leaves, and
        // it finishes the activity.
        phoneDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();

        PhoneEditText editTextPhone = view.findViewById(R.id.edit_text_phone);
        editTextPhone.setHint(R.string.phone_number);
        // The country picker starts on the device's country, found by the same helper the social
        // login screen uses.
        editTextPhone.setDefaultCountry(SocialLoginActivity.getDeviceCountryCode(this));

        view.findViewById(R.id.button_cancel).setOnClickListener(cView -> finish());
        view.findViewById(R.id.button_next).setOnClickListener(cView -> {
            if (editTextPhone.isValid()) {
                phoneNumberText = editTextPhone.getPhoneNumber();
                sendCode();
            } else {
                Toast.makeText(this, R.string.enter_phone_number, Toast.LENGTH_SHORT).show();
            }
        });
        phoneDialog.show();
    }

    private void sendCode() {
        // Codes time out after 60 seconds. Callbacks run on the main thread, so they can touch
        // dialogs and toasts directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumberText, 60, TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // With instant or auto-retrieved verification this may run before or
                        // without the code dialog, which is why verify allows codeDialog to be
                        // null.
                        verify(credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Failure only shows a toast; the phone dialog stays open if no code was
                        // sent yet, so Next can be pressed again.
                        Toast.makeText(PhoneVerificationActivity.this, R.string.verify_phone, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
                        // A resent code replaces the earlier one in the dialog already open.
                        mVerificationId = s;
                        // On a resend the phone dialog is already dismissed, and dismissing it
                        // again does nothing.
                        phoneDialog.dismiss();
                        if (codeDialog == null)
                            showCodeDialog();
                    }
                });
    }

    private void showCodeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_code_verification, null, false);
        codeDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();

        EditText editTextCode = view.findViewById(R.id.edit_text_code);
        view.findViewById(R.id.button_verify).setOnClickListener(cView -> {
            String strCode = editTextCode.getText().toString().trim();
            // Only a code shorter than six characters is refused here; anything longer goes to
            // Firebase to judge.
            if (strCode.length() < 6) {
                Toast.makeText(this, R.string.enter6, Toast.LENGTH_SHORT).show();
            } else {
                verify(PhoneAuthProvider.getCredential(mVerificationId, strCode));
            }
        });
        // Resend reuses phoneNumberText and goes through onCodeSent again, which updates
        // mVerificationId but keeps this dialog.
        view.findViewById(R.id.text_view_resend).setOnClickListener(cView -> sendCode());
        view.findViewById(R.id.image_view_close).setOnClickListener(cView -> finish());
        codeDialog.show();
    }

    /**
     * A wrong code keeps the code dialog open.
     */
    private void verify(PhoneAuthCredential credential) {
        // The listener is tied to this activity, so it is removed if the activity stops before
        // sign-in completes.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                Toast.makeText(this, R.string.code_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> params = new HashMap<>();
            // The member is identified by the social id and key kept in preferences. The phone
            // sent is the number the user typed, not one read back from Firebase.
            params.put("socialid", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
            params.put("socialkey", PrefUtil.getStr(PrefKindStr.SOCIAL_KEY));
            params.put("phone", phoneNumberText);
            new AQuery(this).ajax(Constant.update_phone_by_socialid, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String resp, AjaxStatus status) {
                    try {
                        // Only the string "true" counts as success. A null response (no network)
                        // throws a NullPointerException that is logged, and the screen stays as it
                        // is with no message.
                        if (new JSONObject(resp).getString("result").equals("true")) {
                            // codeDialog is null when the credential came straight from
                            // onVerificationCompleted without the code dialog.
                            if (codeDialog != null)
                                codeDialog.dismiss();
                            startActivity(new Intent(PhoneVerificationActivity.this, MemberInitInfoCheck.class));
                            // Finishing keeps Back on the next screen from returning here.
                            finish();
                        } else {
                            Toast.makeText(PhoneVerificationActivity.this, R.string.verify_phone, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }
}
