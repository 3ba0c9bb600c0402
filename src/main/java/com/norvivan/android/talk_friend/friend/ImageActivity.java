package com.norvivan.android.talk_friend.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdView;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the image at BASE_URL plus the "image" extra with pinch zoom. A banner ad is shown only
 * when pay_ok2 is 0.
 */
public class ImageActivity extends AppCompatActivity {
    ImageView img_pro;
    PhotoViewAttacher mAttacher;
    int exitMode;
    int pay_ok2;
    String str;

    LinearLayout bannerAds;

    //구글배너
    com.google.android.gms.ads.AdView mAdView;
    AQuery aQueryAds;
    AdView fbadView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // getExtras() must be non-null here. A missing "pay_ok2" extra reads as 0, the same as an
        // unpaid user.
        Intent intent = new Intent(getIntent());
        aQueryAds = new AQuery(this);

        pay_ok2 = intent.getExtras().getInt("pay_ok2");

        img_pro = findViewById(R.id.img_pro);
        bannerAds = findViewById(R.id.adView);

        str=PrefUtil.getStr(PrefKindStr.IDX);

        Map<String,String> params=new HashMap<String, String>();
        params.put("my_idx",str);
        // The server's pay_ok2 replaces the extra's value once the response arrives. Any failure
        // is swallowed, leaving the banner area as the layout defined it.
        aQueryAds.ajax(Constant.select_pay2,params,String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String string, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    pay_ok2 = jsonObject.getInt("pay_ok2");

                    if (pay_ok2 == 0) {
                        // Constant.isAdmobAds selects the ad network. Only one banner view is
                        // added per response.
                        if (Constant.isAdmobAds) {

                            // Clears the container so a repeated response does not stack a second
                            // AdMob banner.
                            if (mAdView != null) bannerAds.removeAllViews();

                            mAdView = new com.google.android.gms.ads.AdView(ImageActivity.this);
                            mAdView.setAdSize(AdSize.BANNER);
                            mAdView.setAdUnitId(Constant.admob_banner_ad_unit_id);
                            bannerAds.addView(mAdView);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.loadAd(adRequest);

                        } else {
                            fbadView = new AdView(ImageActivity.this, Constant.fb_banner_ad_unit_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                            bannerAds.addView(fbadView);
                            fbadView.loadAd();
                        }
                    } else {
                        findViewById(R.id.banner).setVisibility(View.GONE);
                    }
                } catch (Exception e){
                }
            }
        });

        // This check still sees the extra's value, because the server response has not arrived
        // yet.
        if(pay_ok2==0) {
            String url = intent.getExtras().getString("image");
            Glide.with(this)
                    .load(Constant.BASE_URL+url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure in its default way.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The first loaded image creates the attacher. Later loads only call
                            // update() so the zoom matrix fits the new drawable.
                            if (mAttacher != null) {
                                mAttacher.update();
                            } else {
                                mAttacher = new PhotoViewAttacher(img_pro);
                            }
                            // Returning false lets Glide still place the drawable into img_pro.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_pro);

        }else {
            String url = intent.getExtras().getString("image");
            Glide.with(this)
                    .load(Constant.BASE_URL+url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mAttacher != null) {
                                mAttacher.update();
                            } else {
                                mAttacher = new PhotoViewAttacher(img_pro);
                            }
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_pro);
        }
    }
    /**
     * Queries pay_ok2 for the stored IDX. A positive value keeps the banner hidden.
     */
    private void setBanner() {

        AQuery aQuery=new AQuery(this);

        String str = PrefUtil.getStr(PrefKindStr.IDX);
        Map<String,String> params=new HashMap<String, String>();
        params.put("my_idx",str);
        final View banner=findViewById(R.id.banner);
        aQuery.ajax(Constant.select_pay2,params,String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String string, AjaxStatus status) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int pay_ok2 = jsonObject.getInt("pay_ok2");
                    if (pay_ok2 > 0) banner.setVisibility(View.GONE);
                } catch (Exception e){

                }
            }
        });

        banner.setVisibility(View.GONE);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product page in an external browser through ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://shop.example/product/detail.html?product_no=79")));
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) mAdView.destroy();
        if (fbadView != null) fbadView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(exitMode==0){
            finish();

        }else finish();
    }

}
