/*
 * Keeps one AQuery, the signed-in member's idx, a billing client and a rewarded-ad instance, all
 * made in onCreate, and wires four buttons to buying, requesting, choosing a country and watching
 * a video. Buying goes from the checked radio's tag through Play billing to onPurchasesUpdated,
 * which reports each bought package to the server and reloads the balance. A friend request checks
 * the balance locally, then posts the chosen gender and country keys with the message, and on
 * success asks the server for a count to show. The ad instance's resume, pause and destroy follow
 * the activity's lifecycle.
 */
package com.norvivan.android.talk_friend.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.friend.TimeTrackHelper;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.point.PointProvider;
import com.norvivan.android.talk_friend.util.state.PrefKindInt;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Points: my points, buying a point package through Play billing, one friend request with a
 * message to many members for points, and a rewarded video that unblurs album photos for an hour.
 */
public class PayActivity extends AppCompatActivity implements PurchasesUpdatedListener, RewardedVideoAdListener {

    @BindView(R.id.point_group)             RadioGroup point_group;
    @BindView(R.id.item_group)              RadioGroup item_group;
    @BindView(R.id.gender_group)            RadioGroup gender_group;
    @BindView(R.id.point_buy_btn)           Button point_buy_btn;
    @BindView(R.id.request_friend_btn)      Button request_friend_btn;
    @BindView(R.id.message)                 TextView message;
    @BindView(R.id.my_point)                TextView my_point;
    @BindView(R.id.country_selector)        LinearLayout countrySelector;
    @BindView(R.id.button_watch_video_ads)  Button watchVideoAd;
    @BindView(R.id.main_item_1)             TextView textViewCountry;

    AQuery aQuery;
    /**
     * The signed-in member's idx, read once in onCreate and sent as idx on every request below.
     */
    String str;
    BillingClient billingClient;
    RewardedVideoAd mAd;
    /**
     * Index of the last country row picked in chooseCountry; it preselects that row when the
     * dialog opens again.
     */
    int Choose = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);

        aQuery = new AQuery(this);
        str = PrefUtil.getStr(PrefKindStr.IDX);

        // Purchases made through the billing flow come back to this activity's onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        point_buy_btn.setOnClickListener(v -> buyPoint());
        request_friend_btn.setOnClickListener(v -> requestFriend());
        countrySelector.setOnClickListener(v -> chooseCountry());
        // This only loads the ad; it is shown from onRewardedVideoAdLoaded once loading has
        // finished.
        watchVideoAd.setOnClickListener(v -> mAd.loadAd(Constant.fb_reward_ad_unit_id, new AdRequest.Builder().build()));

        setPoint();
    }

    /**
     * Asks PointProvider for the balance and shows it in the my_remain_point format; called on
     * start and after each purchase or accepted request.
     */
    void setPoint() {
        PointProvider.getRemainPoint(this, aQuery, point -> my_point.setText(String.format(getString(R.string.my_remain_point), point)));
    }

    //포인트 구매: 상품 "point_" + 포인트
    void buyPoint() {
        // The checked radio's tag names the package, e.g. tag 500 gives sku point_500; a button of
        // point_group must be checked, since with none the id is -1 and no view is found.
        final String sku = "point_" + findViewById(point_group.getCheckedRadioButtonId()).getTag();
        // The client connects on each purchase, and the flow starts only when setup answers OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingClient.launchBillingFlow(PayActivity.this, BillingFlowParams.newBuilder().setSku(sku).build());
                } else {
                    Toast.makeText(PayActivity.this, R.string.pay_not_paid, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any other code, such as the user cancelling, and a null list both end with the not-paid
        // toast.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Toast.makeText(this, R.string.pay_not_paid, Toast.LENGTH_SHORT).show();
            return;
        }
        for (Purchase purchase : purchases) {
            // Each purchase is checked on its own, so a pending one gets the toast while the
            // others in the same list are still credited.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Toast.makeText(this, R.string.pay_not_paid, Toast.LENGTH_SHORT).show();
                continue;
            }
            // The amount is the sku without its prefix, e.g. point_500 sends point 500, so sku
            // names must stay point_ followed by a number.
            final String point = purchase.getSku().replace("point_", "");
            Map<String, Object> params = new HashMap<>();
            params.put("idx", str);
            params.put("point", point);
            aQuery.ajax(Constant.insert_buy_point, params, String.class, new AjaxCallback<String>() {
                public void callback(String url, String object, AjaxStatus status) {
                    Log.d("포인트구매", "" + object);
                    // The toast and the reloaded balance follow whatever the server answered; the
                    // body is only logged.
                    Toast.makeText(PayActivity.this, String.format(getString(R.string.point_added), point), Toast.LENGTH_SHORT).show();
                    setPoint();
                }
            });
        }
    }

    void chooseCountry() {
        // Picking a row stores its index in Choose at once; confirm copies that row's label into
        // textViewCountry, and the neutral button puts the no_select label there, which keyOf
        // turns into the empty key.
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(R.array.city, Choose, (dialog, which) -> Choose = which)
                .setPositiveButton(R.string.confirm, (dialog, which) ->
                        textViewCountry.setText(getResources().getStringArray(R.array.city)[Choose]))
                .setNeutralButton(R.string.no_select, (dialog, which) -> textViewCountry.setText(R.string.no_select))
                .setTitle(R.string.choose_nation).show();
    }

    //선택안함은 "" (전체)
    String keyOf(CharSequence label) {
        // Other labels go through LanguageKeyValue's label-to-key map, so the Korean stored text
        // is sent; a label found in no resource gives null.
        return getString(R.string.no_select).contentEquals(label) ? "" : LanguageKeyValue.getInstance(this).getKeyValue().get(label.toString());
    }

    //포인트로 여러 회원에게 친구신청
    void requestFriend() {
        // A message of only whitespace counts as empty and stops here with a dialog.
        if ("".equals(message.getText().toString().trim())) {
            new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                    .setMessage(R.string.input_content).setCancelable(false).show();
            return;
        }
        PointProvider.getRemainPoint(this, aQuery, point -> {
            // A local check against RequestPoint before any request; the server's own result is
            // still checked below.
            if (Integer.parseInt(point) < PointProvider.RequestPoint) {
                Toast.makeText(PayActivity.this, R.string.need_point, Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("idx", str);
            // The checked gender radio's text is turned into its stored key, so a gender button
            // must be checked.
            params.put("gender", keyOf(((RadioButton) findViewById(gender_group.getCheckedRadioButtonId())).getText()));
            params.put("country", keyOf(textViewCountry.getText()));
            params.put("message", message.getText().toString());
            // The request_time item uses the time endpoint; any other checked item uses the range
            // endpoint.
            String url = item_group.getCheckedRadioButtonId() == R.id.request_time ? Constant.use_request_time_point : Constant.use_request_range_point;
            aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                public void callback(String url, String object, AjaxStatus status) {
                    try {
                        // Any result other than the string true is shown as too few points; a body
                        // that isn't JSON with a result is caught below and shows nothing.
                        if (!"true".equals(new JSONObject(object).getString("result"))) {
                            Toast.makeText(PayActivity.this, R.string.need_point, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only after the server accepted: the message is cleared and the
                        // balance reloaded, since the request spent points.
                        message.setText("");
                        setPoint();
                        Map<String, Object> params = new HashMap<>();
                        params.put("idx", str);
                        aQuery.ajax(Constant.receive_count, params, String.class, new AjaxCallback<String>() {
                            public void callback(String url, String object, AjaxStatus status) {
                                try {
                                    // The server's result string is put into pay_request_sent as
                                    // it is.
                                    String count = new JSONObject(object).getString("result");
                                    new AlertDialog.Builder(PayActivity.this).setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                                            .setMessage(String.format(getString(R.string.pay_request_sent), count)).show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });
        });
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // isLoaded is checked again so show runs only on a ready ad.
        if (mAd.isLoaded()) {
            mAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is stored as ADS 1 in preferences, so it outlives this activity.
        PrefUtil.setInt(PrefKindInt.ADS, 1);

        new AlertDialog.Builder(this).setPositiveButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                .setMessage(R.string.delete_one_hour_fog).setCancelable(false).show();

        //1시간 후 ADS 0
        new TimeTrackHelper().initWork();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onResume() {
        // The ad instance is told of each lifecycle change before the activity's own handling, and
        // destroy releases it together with the activity.
        mAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAd.destroy(this);
        super.onDestroy();
    }
}
