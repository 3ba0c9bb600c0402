// Part of the Google Sign-In and Facebook Login stand-ins: instead of the providers' own sign-in
// screens, the user types the account (e-mail or name) to sign in with. Returns RESULT_OK with the
// account in EXTRA_ACCOUNT, or RESULT_CANCELED on Back.
package standin.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountPickerActivity extends Activity {

    /** "google" or "facebook" */
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_ACCOUNT = "account";

    public static Intent intent(Context context, String provider) {
        return new Intent(context, AccountPickerActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        TextView title = new TextView(this);
        title.setText("facebook".equals(getIntent().getStringExtra(EXTRA_PROVIDER))
                ? "Facebook 계정으로 로그인" : "Google 계정으로 로그인");

        EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint("이메일");
        account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("확인");
        ok.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (!name.isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, name));
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(title);
        layout.addView(account);
        layout.addView(ok);
        setContentView(layout);
    }
}
