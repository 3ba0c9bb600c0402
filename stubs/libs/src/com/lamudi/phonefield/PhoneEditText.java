// Replacement for PhoneField's PhoneEditText (com.lamudi.phonefield), which no registry serves: a
// phone number field whose parsing and validation are handed on to libphonenumber.
package com.lamudi.phonefield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class PhoneEditText extends EditText {

    private String region;

    public PhoneEditText(Context context) {
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /** Country of numbers typed without "+", as an ISO 3166 two-letter code ("kr"). */
    public void setDefaultCountry(String iso2) {
        region = iso2 == null ? null : iso2.toUpperCase(Locale.ROOT);
    }

    public boolean isValid() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && PhoneNumberUtil.getInstance().isValidNumber(number);
    }

    /** The number in E.164 form ("+821012345678"), or null when it can't be read. */
    public String getPhoneNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number == null ? null
                : PhoneNumberUtil.getInstance().format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return PhoneNumberUtil.getInstance().parse(getText().toString(), region);
        } catch (NumberParseException e) {
            return null;
        }
    }
}
