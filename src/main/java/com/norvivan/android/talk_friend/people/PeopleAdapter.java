/*
 * RecyclerView adapter over a mixed list, choosing each row's view type by whether the item is a
 * NativeAd. A people row shows the name, a rounded photo, age and gender, the last-online text,
 * the distance from the user's stored coordinates and a heart icon. A heart tap posts to the
 * server and flips the heart only on success. A row tap is reported to the hosting context through
 * AdapterCallback. Ad loading is tracked in two sets, and when an ad loads, its current position
 * is looked up and that row is redrawn.
 */
package com.norvivan.android.talk_friend.people;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.language.LanguageKeyValue;
import com.norvivan.android.talk_friend.util.location.LocationCalUtil;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The people grid. The list is the same object the activity fills; it holds PeopleData rows and
 * the NativeAd rows the activity puts after every 14 people. This adapter loads those ads and
 * draws them once loaded.
 */
public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The values only tell the two layouts apart. getItemViewType picks TYPE_AD by instanceof, not
     * by position.
     */
    private static final int TYPE_PEOPLE = 0;
    private static final int TYPE_AD = 1;

    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list itself, so whoever changes it must call the matching
     * notify method. Items may only be PeopleData or NativeAd, since any other object is treated
     * as a person and cast to PeopleData.
     */
    List<Object> data;
    private Context context;

    /**
     * The hosting context, cast once in the constructor. Row taps go through it.
     */
    private AdapterCallback mAdapterCallback;

    AQuery aQuery;

    // Ads whose load was asked for, and those that have loaded.
    private final Set<NativeAd> requestedAds = new HashSet<>();
    /**
     * An ad in loadedAds is drawn at once. One only in requestedAds has a load pending and its row
     * stays empty. One in neither set gets a load started. After an error the ad leaves
     * requestedAds, so the next bind tries again.
     */
    private final Set<NativeAd> loadedAds = new HashSet<>();

    public PeopleAdapter(Context context, List<Object> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

        this.aQuery = new AQuery(this.context);

        // A context that does not implement AdapterCallback fails here, at construction, rather
        // than at the first tap.
        try {
            this.mAdapterCallback = ((AdapterCallback) this.context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof NativeAd ? TYPE_AD : TYPE_PEOPLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.list_item_people_ad, parent, false));
        }
        return new MyHolder(inflater.inflate(R.layout.list_item_people, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class. Ad rows return early because they have none of the
        // people views.
        if (holder instanceof AdHolder) {
            bindAd((AdHolder) holder, (NativeAd) data.get(position));
            return;
        }

        MyHolder myHolder = (MyHolder) holder;
        PeopleData current = (PeopleData) data.get(position);

        myHolder.textName.setText(current.name);
        // The Image path is appended to BASE_URL. R.drawable.a shows while loading and on failure,
        // and corners are rounded with radius 8 and no margin.
        Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivProfile);

        // age holds the birth year; the age is counted as SetActivity counts it (this year - birth
        // year + 1). The gender key is shown through its label.
        String ageText = "";
        // An empty age skips the age text. A non-numeric one makes parseInt throw. For example, a
        // birth year 30 years before the current year gives 31.
        if (!TextUtils.isEmpty(current.age)) {
            int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(current.age) + 1;
            ageText = context.getString(R.string.people_age, age);
        }
        // getValueKey maps a stored key to its label; an unknown key gives null and only the age
        // is shown. Age and gender together use people_age_gender, gender alone is shown as is,
        // and with neither the text is empty.
        String gender = TextUtils.isEmpty(current.gender) ? null : LanguageKeyValue.getInstance(context).getValueKey().get(current.gender);
        if (!TextUtils.isEmpty(gender)) {
            ageText = ageText.isEmpty() ? gender : context.getString(R.string.people_age_gender, ageText, gender);
        }
        myHolder.textAge.setText(ageText);

        myHolder.textTime.setText(current.lastOnline);

        // Same rule as CheckActivity: blank while either side's location is unknown.
        double myLongitude = 500.0;
        // 500 lies outside every valid latitude (±90) and longitude (±180), so it can mark
        // "unknown" without clashing with a real position.
        double myLatitude = 500.0;
        String longitudeText = PrefUtil.getStr(PrefKindStr.LONGITUDE);
        String latitudeText = PrefUtil.getStr(PrefKindStr.LATITUDE);
        // Both stored values must be present. If only one is set, both stay at 500.
        if (!TextUtils.isEmpty(longitudeText) && !TextUtils.isEmpty(latitudeText)) {
            myLongitude = Double.parseDouble(longitudeText);
            myLatitude = Double.parseDouble(latitudeText);
        }
        if (TextUtils.isEmpty(current.longitude) || TextUtils.isEmpty(current.latitude) || myLatitude == 500 || myLongitude == 500) {
            myHolder.textDistance.setText("");
        } else {
            // The cast truncates, so 12.9 km shows "12km" and anything under 1 km shows "0km".
            int distance = (int) LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                    Double.parseDouble(current.latitude), Double.parseDouble(current.longitude));
            myHolder.textDistance.setText(distance + "km");
        }

        myHolder.heart.setImageResource(current.heart ? R.drawable.heart_on : R.drawable.heart_off);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Posts insert_heart or delete_heart for the person, and flips the heart when the server
     * answers result "true".
     */
    private void toggleHeart(final PeopleData current) {
        // The state at send time picks the endpoint, and the callback sets the opposite of that
        // state rather than toggling again. That way a late answer cannot undo a change.
        final boolean hearted = current.heart;

        Map<String, Object> params = new HashMap<>();
        params.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
        params.put("friend_idx", String.valueOf(current.idx));

        aQuery.ajax(hearted ? Constant.delete_heart : Constant.insert_heart, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject response = new JSONObject(object);
                    if (response.getString("result").equals("true")) {
                        current.heart = !hearted;
                        // A refresh may have put a new row for the same person in the list.
                        int pos = data.indexOf(current);
                        // indexOf compares with equals. If the row is gone, only the object is
                        // updated and nothing is redrawn.
                        if (pos != -1) {
                            ((PeopleData) data.get(pos)).heart = !hearted;
                            notifyItemChanged(pos);
                        }
                    }
                } catch (Exception e) {
                    // No answer or no JSON: the heart stays as it was.
                }
            }
        });
    }

    /**
     * An ad row stays empty until its ad has loaded. A failed load is asked again the next time
     * the row is bound.
     */
    private void bindAd(AdHolder holder, NativeAd nativeAd) {
        // A recycled holder may still show another ad, so it is cleared before anything is drawn.
        holder.nativeAdLayout.removeAllViews();
        if (loadedAds.contains(nativeAd)) {
            inflateAd(nativeAd, holder.nativeAdLayout);
        } else if (requestedAds.add(nativeAd)) {
            loadFBNativeAd(nativeAd);
        }
    }

    /**
     * Each ad gets its own listener, and only onError and onAdLoaded act.
     */
    private void loadFBNativeAd(final NativeAd nativeAd) {
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("AddTest", "Ad error: from PeopleAdapter" + adError.getErrorMessage());
                // The row is not redrawn here, so the retry waits until the row is bound again.
                requestedAds.remove(nativeAd);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any other ad object are ignored.
                if (ad != nativeAd) {
                    return;
                }
                loadedAds.add(nativeAd);
                // The position is found at load time, because rows may have moved since the
                // request. An ad no longer in the list is just marked loaded.
                int pos = data.indexOf(nativeAd);
                if (pos != -1) {
                    notifyItemChanged(pos);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    private void inflateAd(NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        // Detaches the ad from any view it was registered with before, since the same ad can be
        // drawn into several recycled holders.
        nativeAd.unregisterView();

        // Inflated without attaching, then added by hand, so the layout params come from
        // nativeAdLayout.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing the container first keeps one AdOptionsView, placed at index 0, even if the
        // container already held views.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space, so the layout does not shift when an ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // The title and the call-to-action button take the ad's clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Registers the whole ad view with its media and icon views. Only the views in
        // clickableViews take the ad's clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Listeners are set once per holder and read the position at tap time, so they stay correct
     * after rows move or the holder is reused.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView ivProfile;
        TextView textName;
        TextView textAge;
        TextView textTime;
        TextView textDistance;
        ImageView heart;

        public MyHolder(View itemView) {
            super(itemView);
            ivProfile = itemView.findViewById(R.id.ivFish);
            textName = itemView.findViewById(R.id.textFishName);
            textAge = itemView.findViewById(R.id.textAge);
            textTime = itemView.findViewById(R.id.textTime);
            textDistance = itemView.findViewById(R.id.textDistance);
            heart = itemView.findViewById(R.id.heart);

            heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only people rows have a heart, so the cast to PeopleData holds. NO_POSITION
                    // taps are ignored, as for the row itself.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        toggleHeart((PeopleData) data.get(pos));
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION occurs while the row is being removed or laid out; such taps are
                    // ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        PeopleData current = (PeopleData) data.get(pos);
                        // The idx is passed as a string and the name as the extra.
                        mAdapterCallback.onMethodCallback(pos, String.valueOf(current.idx), current.name);
                    }
                }
            });
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {

        NativeAdLayout nativeAdLayout;

        public AdHolder(View itemView) {
            super(itemView);
            // The root of list_item_people_ad must itself be a NativeAdLayout, or this cast fails.
            nativeAdLayout = (NativeAdLayout) itemView;
        }
    }

    /**
     * Implemented by the context handed to the constructor. It receives the tapped position, the
     * person's idx and their name.
     */
    interface AdapterCallback {
        void onMethodCallback(int pos, String friend_idx, String extra);
    }
}
