/*
 * Collects a member profile (nickname, gender, birth year, country, city, greeting and photo) and,
 * once the required parts are set, passes the text fields to TosActivity. onCreate builds the
 * birth-year list and calls setContent, which fetches any profile already stored for the social id
 * and key in PrefUtil and fills the views, locking gender and year when the server already has
 * them. Each field view opens a dialog that writes both the view text and the matching *_str
 * field. A photo comes from the camera or the gallery, is cropped, re-encoded by setFile and
 * uploaded, and the returned URL is stored as PICTURE_URI, which the start button requires. The
 * photo flow spans several startActivityForResult round trips that share photoURI, albumURI, file
 * and imgPath.
 */
package com.norvivan.android.talk_friend.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.graphic.BitmapUtil;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final int CAMERA = 1;
    private static final int Album = 2;
    private static final int CROP = 3;
    private static final int CAMERA_D = 4;
    private static final int Album_D = 5;
    private static final int CROP_D = 6;

    /**
     * Each *_str holds the value chosen so far, and an empty string means not chosen. The start
     * case tests nickname, gender and year for exactly that empty string.
     */
    String nickname_str = "";
    String gender_str = "";
    String year_str = "";
    String location_str = "";
    String country_str = "";
    String greeting_str = "";
    int cityArrayId = 0;

    @BindView(R.id.mainprofile)
    ImageView mainprofile;
    @BindView(R.id.nickname)
    TextView nickname;
    @BindView(R.id.gender)
    TextView gender;
    @BindView(R.id.year)
    TextView year;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.text_view_greeting)
    TextView textViewGreeting;

    /**
     * photoURI, albumURI, file and imgPath persist between startActivityForResult and
     * onActivityResult, and each result case reads the file that the launching step left in them.
     */
    File file;
    String imgPath;
    Uri photoURI;
    Uri albumURI;
    AQuery aQuery;
    Bitmap bitmap;

    /**
     * now is formatted once, when the activity is constructed, giving the four-digit current year
     * that onCreate parses.
     */
    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy");
    final String now = sdfNow.format(new Date(System.currentTimeMillis()));
    /**
     * Birth-year strings filled in onCreate. items is the array form shown by the year dialog.
     */
    final ArrayList<String> ListItems = new ArrayList<>();
    CharSequence[] items;
    /**
     * Set by the CAMERA and Album result cases just before CropIntent, which uses it to choose the
     * crop output URI.
     */
    boolean isAlbum = false;
    /**
     * Index of the last tapped row in each single-choice dialog. Each starts at 0 and is passed
     * back as the preselected row when that dialog reopens.
     */
    int genderChoose, yearChoose, countryChoose, cityChoose;
    /**
     * Theme wrapper shared by the field dialogs. The photo menu and the start confirmation use the
     * activity context instead.
     */
    ContextThemeWrapper cw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        aQuery = new AQuery(this);
        cw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
        // If the current year is Y, from is Y-65 and to is Y-18. The loop stops before to, so the
        // list holds the 47 years Y-65 through Y-19.
        int from = Integer.parseInt(now) - 65;
        int to = Integer.parseInt(now) - 18;
        for (int i = from; i < to; i++) // 원하는 범위로 조향
            ListItems.add(i + "");
        // Reversing puts Y-19 at index 0, so the year dialog, which starts with yearChoose 0,
        // preselects the youngest year in the list.
        Collections.reverse(ListItems);
        items = ListItems.toArray(new String[ListItems.size()]);
        setContent();
    }

    /**
     * Requests the profile saved for this social login and fills the fields from the JSON reply.
     * It runs once from onCreate, and its callback runs later, so values picked before the reply
     * arrives can be overwritten by it.
     */
    public void setContent() {
        final Map<String, String> params = new HashMap<>();
        // Both values come from PrefUtil and are sent as parameters to select_by_socialid.
        params.put("socialid", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        params.put("socialkey", PrefUtil.getStr(PrefKindStr.SOCIAL_KEY));
        aQuery.ajax(Constant.select_by_socialid, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String resp, AjaxStatus status) {
                Log.d("로그인_UUID", "하늘씨----" + resp);
                Log.d("로그인_UUID", "가온-----" + params.keySet());

                try {
                    JSONObject object = new JSONObject(resp);
                    String result = object.getString("result");

                    // Any result other than "true" leaves every field empty and the views at their
                    // layout text. getString throws on a missing key, so a reply lacking, say,
                    // year stops filling at that point, and the later fields keep their old
                    // values.
                    if (result.equals("true")) {
                        nickname_str = object.getString("nickname");
                        nickname.setText(nickname_str);

                        gender_str = object.getString("gender");
                        gender.setText(TextUtils.isEmpty(gender_str) ? getString(R.string.no_select) :
                                gender_str);

                        year_str = object.getString("year");
                        year.setText(TextUtils.isEmpty(year_str) ? getString(R.string.no_select) :
                                year_str);

                        location_str = object.getString("location");
                        location.setText(TextUtils.isEmpty(location_str) ? getString(R.string.no_select) :
                                location_str);

                        country_str = object.getString("country");
                        country.setText(TextUtils.isEmpty(country_str) ? getString(R.string.no_select) :
                                country_str);

                        // Returning true from onTouch consumes every touch, so the click that
                        // would open the picker never fires. A gender or year already on the
                        // server therefore cannot be changed here.
                        if (!TextUtils.isEmpty(gender_str))
                            gender.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });

                        if (!TextUtils.isEmpty(year_str))
                            year.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });

                        // A non-empty profile path is saved as PICTURE_URI, which on its own
                        // satisfies the photo requirement of the start case without a new upload.
                        String profile = object.getString("profile");
                        if (!profile.isEmpty())
                            PrefUtil.setStr(PrefKindStr.PICTURE_URI, profile);

                        // The path is loaded relative to BASE_URL with corner radius 10, and
                        // R.drawable.pro is shown if loading fails.
                        Glide.with(LoginActivity.this).load(Constant.BASE_URL + profile)
                                .bitmapTransform(new RoundedCornersTransformation(LoginActivity.this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                                .error(R.drawable.pro).into(mainprofile);

                    }
                } catch (JSONException | NullPointerException e) {
                    // A parse failure is only logged. The dialogs still work with whatever fields
                    // were filled before it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches every field click by view id. Each picker writes both the visible text and the
     * *_str field that the start case checks, and a cancelled dialog leaves both unchanged.
     */
    @OnClick({R.id.year, R.id.gender, R.id.country, R.id.location, R.id.mainprofile, R.id.nickname,
            R.id.text_view_greeting, R.id.start})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.year:
                AlertDialog.Builder build0 = new AlertDialog.Builder(cw);
                // The year picker opens only after the user confirms a notice dialog. Both dialogs
                // are non-cancelable, so back or an outside touch does not close them.
                build0.setPositiveButton(R.string.confirm, (dialog, which) -> {

                    // Tapping a row updates yearChoose at once, so a row tapped and then cancelled
                    // becomes the preselected row next time, while year_str keeps its old value.
                    // Example: tapping the third row stores 2, and confirm writes items[2].
                    new AlertDialog.Builder(cw)
                            .setSingleChoiceItems(items, yearChoose, (dialog12, which12) -> yearChoose = which12)
                            .setPositiveButton(R.string.confirm, (dialog1, which1) -> {
                                year.setText(items[yearChoose]);
                                year_str = items[yearChoose].toString();
                            })
                            .setNegativeButton(R.string.cancel, (dialog13, which13) -> dialog13.dismiss())
                            .setTitle(R.string.choose_birth_year)
                            .setCancelable(false)
                            .show();
                });
                build0.setMessage(R.string.choose_birth_year_alert);
                build0.setCancelable(false);
                build0.show();
                break;

            case R.id.gender:
                AlertDialog.Builder build1 = new AlertDialog.Builder(cw);
                // Same two-step pattern as the year case, with labels from R.array.gender.
                // genderChoose indexes that array, so the array order decides what each index
                // means.
                build1.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new AlertDialog.Builder(cw)
                                .setSingleChoiceItems(R.array.gender, genderChoose, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        genderChoose = which;
                                    }
                                })
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String[] genders = getResources().getStringArray(R.array.gender);
                                        gender.setText(genders[genderChoose]);
                                        gender_str = genders[genderChoose];
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setTitle(R.string.choose_gender)
                                .setCancelable(false)
                                .show();
                    }
                });
                build1.setMessage(R.string.choose_gender_alert);
                build1.setCancelable(false);
                build1.show();
                break;

            case R.id.country:
                // R.array.city supplies the country names shown and stored here. The text, not the
                // index, is what the location case later matches.
                new AlertDialog.Builder(cw)
                        .setSingleChoiceItems(R.array.city, countryChoose, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                countryChoose = which;
                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Changing country resets the location to the no_select text,
                                // and the city picker to its first row, because the city lists
                                // depend on the country. location_str then holds that display
                                // text, not an empty string.
                                String[] str = getResources().getStringArray(R.array.city);
                                country.setText(str[countryChoose]);
                                country_str = str[countryChoose];

                                location.setText(R.string.no_select);
                                location_str = getString(R.string.no_select);
                                cityChoose = 0;
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle(R.string.choose_nation)
                        .setCancelable(false)
                        .show();
                break;

            case R.id.location:
                // The country is matched by its displayed, localized text. cityArrayId holds the
                // string-array resource id that setCity reads. A country with no matching branch
                // does nothing.
                if (country.getText().toString().equals(getString(R.string.no_select))) {
                    Toast.makeText(this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                } else if (country.getText().toString().equals(getString(R.string.nation_korea))) {
                    cityArrayId = R.array.city1;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_japan))) {
                    cityArrayId = R.array.city2;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_us))) {
                    cityArrayId = R.array.city3;
                    setCity();

                } else if (country.getText().toString().equals(getString(R.string.nation_aust))) {
                    cityArrayId = R.array.city4;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_canada))) {
                    cityArrayId = R.array.city5;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_china))) {
                    cityArrayId = R.array.city6;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_india))) {
                    cityArrayId = R.array.city7;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_taipan))) {
                    cityArrayId = R.array.city8;
                    setCity();
                } else if (country.getText().toString().equals(getString(R.string.nation_british))) {
                    cityArrayId = R.array.city9;
                    setCity();
                }
                break;

            case R.id.mainprofile:
                // This local items shadows the year-list field of the same name, inside this case
                // only. The chosen row is matched by its text, so the three labels must stay
                // distinct.
                final CharSequence[] items = {getString(R.string.take_a_picture), getString(R.string.choose_album), getString(R.string.cancel)};
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String s = items[item].toString();    //클릭한 아이템의 스트링값
                        if (s.equals(getString(R.string.take_a_picture))) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Photo_Up();
                            } else {
                                Photo_down();
                            }

                        } else if (s.equals(getString(R.string.choose_album))) {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                Album_Up();
                            } else {
                                Album_down();
                            }

                        } else if (s.equals(getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.create().show();
                break;

            case R.id.nickname:
                final AlertDialog.Builder name = new AlertDialog.Builder(cw);
                final EditText et = new EditText(this);
                // Input is capped at 10 characters and passed through filter, which drops an
                // inserted chunk made only of the listed punctuation.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), filter});
                et.setText(nickname_str);
                name.setView(et);

                name.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only entry keeps the previous nickname and shows a
                        // prompt. The dialog still closes, so the user must tap the field again.
                        if (!et.getText().toString().trim().equals("")) {
                            nickname.setText(et.getText().toString().trim());
                            nickname_str = et.getText().toString().trim();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.input_nickname, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                name.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                name.setMessage(R.string.input_nickname);
                name.setCancelable(false);
                name.show();

                break;


            case R.id.text_view_greeting:
                final AlertDialog.Builder message = new AlertDialog.Builder(cw);
                final EditText ed = new EditText(this);
                // Same pattern as the nickname case, with a 100-character cap. The greeting is
                // optional for the start case, so an empty greeting_str is sent as is.
                ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100), filter});
                ed.setText(greeting_str);
                message.setView(ed);

                message.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    if (!ed.getText().toString().trim().equals("")) {
                        textViewGreeting.setText(ed.getText().toString().trim());
                        greeting_str = ed.getText().toString().trim();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.introduce_self, Toast.LENGTH_SHORT).show();
                    }
                });

                message.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                message.setMessage(R.string.introduce_self);
                message.setCancelable(false);
                message.show();

                break;
            case R.id.start:
                // Nickname, gender, year and a stored PICTURE_URI are required, while country,
                // location and greeting may stay empty. PICTURE_URI comes from setContent or from
                // a successful upload in setFile, so a photo whose upload has not yet been
                // answered does not count.
                if (nickname_str.equals("") || gender_str.equals("") || year_str.equals("") ||
                        TextUtils.isEmpty(PrefUtil.getStr(PrefKindStr.PICTURE_URI))) {
                    Toast.makeText(this, R.string.choose_must_need, Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the text fields travel as extras, and the photo is represented
                            // by PICTURE_URI in preferences. finish removes this screen, so back
                            // does not return to it.
                            Intent intent = new Intent(LoginActivity.this, TosActivity.class);
                            intent.putExtra("nickname", nickname_str);
                            intent.putExtra("gender", gender_str);
                            intent.putExtra("year", year_str);
                            intent.putExtra("location", location_str);
                            intent.putExtra("country", country_str);
                            intent.putExtra("greeting", greeting_str);
                            startActivity(intent);
                            finish();
                        }
                    });
                    alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Replaces the {#gender_str} and {#year_str} placeholders in choose_only_once
                    // with the chosen values. A placeholder absent from the string leaves the text
                    // unchanged.
                    String notice = getString(R.string.choose_only_once)
                            .replace("{#gender_str}", gender_str)
                            .replace("{#year_str}", year_str);
                    alert.setMessage(notice);

                    alert.setCancelable(false);
                    alert.show();
                }
                break;

        }
    }

    /**
     * Accepts an inserted chunk only if every character is an ASCII letter, a digit, a Hangul jamo
     * in ㄱ to ㅎ, or a Hangul syllable. Returning an empty string discards the chunk, and returning
     * null keeps it. A deletion has an empty source, fails the + and returns an empty string,
     * which still leaves the deletion in effect.
     */
    protected InputFilter filterKoEnNum = new InputFilter() {    //한글 영문 숫자만 허용
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern koEnNumOnly = Pattern.compile("^[a-zA-Z0-9ㄱ-ㅎ가-힣]+$");
            Matcher m = koEnNumOnly.matcher(source);
            if (!m.matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Rejects an inserted chunk only when it consists entirely of the characters . , / ; : = ' and
     * ". Example: typing "." is dropped, but pasting "a." is kept whole, because the pattern must
     * match the full chunk. Deletions pass, because an empty source does not match.
     */
    protected InputFilter filter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern punctuationOnly = Pattern.compile("^[.,/;:='\"]+$");
            Matcher m = punctuationOnly.matcher(source);
            if (m.matches()) {
                return "";
            }
            return null;
        }
    };


    /**
     * Reports whether any installed activity answers ACTION_IMAGE_CAPTURE. Both camera flows do
     * nothing when it returns false.
     */
    public boolean IsCameraAvailable() {  //카메라 있는지?
        PackageManager pm = getPackageManager();
        return pm.queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    private void Photo_down() {
        if (IsCameraAvailable()) {
            Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoURI = createImageUri();
            photo.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(photo, CAMERA_D);
        }
    }

    /**
     * Camera flow above API 23: the capture target is a content URI from getFileUri, which also
     * points file and imgPath at the same file that CROP later decodes.
     */
    private void Photo_Up() {

        if (IsCameraAvailable()) {
            photoURI = getFileUri();
            Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photo.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(photo, CAMERA);
        }
    }

    /**
     * Creates the TALK_IMG folder under the app's internal files directory if needed and names a
     * file by the current time in milliseconds, so calls give distinct names unless two fall in
     * the same millisecond. The file itself is not created here.
     */
    private Uri getFileUri() {

        File fileDir = new File(getFilesDir(), "TALK_IMG");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        file = new File(fileDir, System.currentTimeMillis() + ".jpg");
        imgPath = file.getAbsolutePath();
        // The authority is the package name plus .fileprovider and must match a FileProvider
        // declared for this app that covers this folder, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(LoginActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
    }

    /**
     * Opens the system image picker only when one resolves. Album_down and Album_Up differ only in
     * the request code, which decides how onActivityResult treats the picked URI.
     */
    public void Album_down() {
        if (getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent album = new Intent(Intent.ACTION_PICK);
            album.setType(MediaStore.Images.Media.CONTENT_TYPE);
            album.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(album, Album_D);
        }
    }

    /**
     * The result returns as Album, which prepares albumURI and then crops the picked image into
     * it.
     */
    public void Album_Up() {
        if (getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            Intent album = new Intent(Intent.ACTION_PICK);
            album.setType(MediaStore.Images.Media.CONTENT_TYPE);
            album.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(album, Album);
        }
    }

    private Uri createImageUri() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        file = new File(fileDir, System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);

    }

    /**
     * Sets imgPath to a path built by joining the external storage path, TALK_IMG and the internal
     * file's full path as strings, and returns that File without creating it. The Album case calls
     * createCacheFile right after, which replaces imgPath.
     */
    private File createImageFile() throws IOException { //갤러리에서 사진 가져오기
        File fileDir = new File(getFilesDir(), "TALK_IMG");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File imageFile = new File(fileDir, System.currentTimeMillis() + ".jpg");
        File storageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "TALK_IMG" + imageFile);
        imgPath = storageFile.getAbsolutePath();
        return storageFile;
    }

    public Uri createCacheFile() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), "TALK_IMG");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        file = new File(fileDir, System.currentTimeMillis() + ".jpg");
        imgPath = file.getPath();
        return Uri.fromFile(file);
    }

    /**
     * Resolves a media content URI to a filesystem path through the DATA column and wraps the path
     * in a File. Returns null when the query yields no cursor or no rows.
     */
    private File getImageFile(Uri img) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Uri imgUri = img;
        // With a null URI, the whole external image collection is queried, and the DATE_MODIFIED
        // desc order makes the first row the most recently modified image.
        if (imgUri == null)
            imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor mCursor = getContentResolver().query(imgUri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null)
                mCursor.close();
            return null; // no cursor or no record
        }

        // Only the first row is read. For a single-image URI, that row is the picked image.
        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        mCursor.moveToFirst();

        String path = mCursor.getString(column_index); //URI풀린 경로
        if (mCursor != null) {
            mCursor.close();
        }
        return new File(path); // path 경로로 파일객체 생성
    }

    /**
     * Copies src into out and returns false if src cannot be opened or the copy fails. Once
     * opened, the input stream is closed whether or not the copy succeeds.
     */
    public static boolean copyFile(File src, File out) {
        try {
            InputStream in = new FileInputStream(src);
            try {    //copy stream
                return copyToFile(in, out);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the stream to destFile in 4096-byte chunks, creating or truncating the file, and
     * returns false on any IOException, including one from close. The caller opens and closes
     * inputStream.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 only at the end of the stream, so the loop ends there. A read of
                // 0 bytes writes nothing and continues.
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }


    /**
     * Starts a square crop of photoURI, with aspectX and aspectY both 1. Camera photos are cropped
     * in place, while album picks, whose source URI is the gallery's, are written to albumURI. The
     * result returns as CROP.
     */
    public void CropIntent() {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(photoURI, "image/*");
        // The grants let the cropping app read the source and write the output when these are
        // content URIs, such as those from getFileUri.
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("scale", true);
        if (!isAlbum) {
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else if (isAlbum) {
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, albumURI);
        }

        // When launching the crop throws, for example because no app handles the action, the
        // original image is decoded directly and handed to setFile without cropping. Any error in
        // this fallback is swallowed, and the photo stays unchanged.
        try {
            startActivityForResult(cropIntent, CROP);
        } catch (Exception e) {
            // 크롭 앱이 없으면 원본을 축소해서 바로 사용
            try (InputStream inputStream =
                         getContentResolver().openInputStream(photoURI);
                 Cursor returnCursor =
                         getContentResolver().query(photoURI, null, null, null, null)) {
                int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                returnCursor.moveToFirst();
                long imageSize = returnCursor.getLong(sizeIndex);
                BitmapFactory.Options options = new BitmapFactory.Options();

                // Thresholds are in bytes, from OpenableColumns.SIZE. Example: 2,200,000 bytes
                // sets inSampleSize 4, so the decoder returns about a quarter of each dimension,
                // while 900,000 bytes keeps the default and decodes at full size. BitmapFactory
                // rounds inSampleSize down to a power of two, so 5 acts as 4 and 3 acts as 2.
                if (imageSize > 2500000) {
                    options.inSampleSize = 5;
                } else if (imageSize > 2000000) {
                    options.inSampleSize = 4;
                } else if (imageSize > 1000000) {
                    options.inSampleSize = 3;
                }

                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                setFile(bitmap);
            } catch (Exception exce) {
            }
        }
    }

    /**
     * cityArrayId must hold a string-array resource id before this is called. The title reuses the
     * choose_nation string.
     */
    private void setCity() {
        new AlertDialog.Builder(cw)
                .setSingleChoiceItems(cityArrayId, cityChoose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cityChoose = which;
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] strs = getResources().getStringArray(cityArrayId);
                        location.setText(strs[cityChoose]);
                        location_str = strs[cityChoose];
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.choose_nation)
                .setCancelable(false)
                .show();
    }

    /**
     * Handles the results of the six request codes. Any result other than RESULT_OK, such as
     * backing out of the camera, is ignored, and the current photo stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to photoURI through EXTRA_OUTPUT, so data is not read. isAlbum
                // false makes CropIntent overwrite that same file.
                case CAMERA:
                    isAlbum = false;
                    Log.d("---카메라_오리진1", "" + photoURI);
                    CropIntent();
                    Log.d("---카메라_오리진2", "" + photoURI);
                    break;

                // photoURI is replaced with the picked image's URI only after the output file is
                // prepared, so CropIntent reads the gallery image and writes to albumURI.
                case Album:
                    isAlbum = true;
                    //여기서 앨범에서 받을 결과
                    File gal = null;
                    try {
                        gal = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (gal != null) {
                        // createCacheFile runs after createImageFile, so the file and imgPath it
                        // sets are the ones that CROP later reads.
                        albumURI = createCacheFile();
                    }
                    photoURI = data.getData(); //여기는 이제 갤러리에서 받아오는 URI
                    CropIntent();
                    break;

                // imgPath and file both name the crop output: getFileUri set them for camera
                // photos, and createCacheFile for album picks.
                case CROP:
                    //크롭 된 사진을 넣는다.
                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(imgPath));
                        String path = uri.getPath();
                        BitmapFactory.Options options = new BitmapFactory.Options();

                        // Same size thresholds as the CropIntent fallback, measured on the cropped
                        // file.
                        if (file.length() > 2500000) {
                            options.inSampleSize = 5;
                        } else if (file.length() > 2000000) {
                            options.inSampleSize = 4;
                        } else if (file.length() > 1000000) {
                            options.inSampleSize = 3;
                        }
                        bitmap = BitmapFactory.decodeFile(path, options);
                        setFile(bitmap);
                        // uri was built from imgPath before setFile replaced imgPath, so both
                        // broadcasts ask the media scanner to index the cropped file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        intent.setData(uri);
                        this.sendBroadcast(intent);

                    } catch (Exception e) {
                        Log.d("=============", e.toString());
                    }
                    break;

                // Legacy camera result: the photo at photoURI is cropped square in place, and the
                // result returns as CROP_D.
                case CAMERA_D:
                    //아래는 크롭하는 부분

                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(photoURI, "image/*");
                    cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cropIntent, CROP_D);
                    break;

                // Legacy gallery result: the crop writes to a copy in external TALK_IMG rather
                // than to the gallery original.
                case Album_D:
                    photoURI = data.getData();
                    Log.d("카메라경로1", "" + photoURI);
                    // A null result here, or a failed copy, ends the case without starting a crop.
                    File pickedFile = getImageFile(photoURI);
                    Log.d("카메라경로2", "" + pickedFile);
                    // createImageUri also sets file to the copy, which CROP_D later measures.
                    photoURI = createImageUri();
                    Log.d("카메라경로3", "" + photoURI);
                    File copied = new File(photoURI.getPath());
                    Log.d("카메라경로4", "" + copied);

                    // 선택한 이미지를 새 파일로 복사한 뒤 크롭
                    if (pickedFile == null || !copyFile(pickedFile, copied))
                        break;

                    Intent cropIntent2 = new Intent("com.android.camera.action.CROP");
                    cropIntent2.setDataAndType(photoURI, "image/*");
                    cropIntent2.putExtra("aspectX", 1);
                    cropIntent2.putExtra("aspectY", 1);
                    cropIntent2.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(cropIntent2, CROP_D);
                    break;

                // Decodes the cropped legacy file at photoURI's path. file names that same file,
                // because createImageUri set both, so the size thresholds apply to the cropped
                // output.
                case CROP_D:
                    BitmapFactory.Options options3 = new BitmapFactory.Options();
                    Log.d("카메라경로5", file.length()+"");
                    if (file.length() > 2500000) {
                        options3.inSampleSize = 5;
                    } else if (file.length() > 2000000) {
                        options3.inSampleSize = 4;
                    } else if (file.length() > 1000000) {
                        options3.inSampleSize = 3;
                    }

                    bitmap = BitmapFactory.decodeFile(photoURI.getPath(), options3);
                    setFile(bitmap);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    //갤러리 갱신
                    break;
            }
        }
    }

    /**
     * Re-encodes the bitmap into a new file in the cache directory, points imgPath at it, shows it
     * in mainprofile and uploads it with the stored IDX. Returns the bitmap on success and null on
     * any failure, including a null bitmap, which fails at compress and is caught by the generic
     * handler.
     */
    private Bitmap setFile(Bitmap bitmap) {

        try {
            // This local file shadows the field, so the field still names the camera or crop file
            // after this method returns.
            File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            file.createNewFile();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so the full decoded bitmap is
            // written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapdata = baos.toByteArray();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bitmapdata);
                fos.flush();
            }

            // imgPath now names the cache copy and replaces the value the crop step used.
            imgPath = file.getAbsolutePath();

            BitmapUtil.setProfileScaleImageInfo(imgPath);

            File updateFile = new File(imgPath);
            Glide.with(this).load(updateFile)
                    .bitmapTransform(new RoundedCornersTransformation(this, 10, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(mainprofile);


            // The upload is asynchronous. The preview above appears before the server answers, and
            // a failed upload leaves PICTURE_URI unchanged.
            final Map<String, Object> params = new HashMap<>();
            params.put("profile", updateFile);
            params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
            aQuery.ajax(Constant.update_profile, params, String.class, new AjaxCallback<String>() {
                @Override
                public void callback(String url, String resp, AjaxStatus status) {
                    Log.d("프로필 수정 object : ", String.valueOf(resp));
                    Log.d("프로필 수정 params : ", params.toString());
                    try {
                        JSONObject object = new JSONObject(resp);
                        String result = object.getString("result");

                        // Only result "true" stores the returned url as PICTURE_URI, which the
                        // start case requires. Other results and parse errors leave PICTURE_URI as
                        // it was.
                        switch (result) {
                            case "true":
                                String profileUrl = object.getString("url");
                                PrefUtil.setStr(PrefKindStr.PICTURE_URI, profileUrl);
                                break;
                        }

                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return null;
    }    // setFile


}
