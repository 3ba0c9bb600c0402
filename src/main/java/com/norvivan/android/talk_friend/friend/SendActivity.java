/*
 * Shows the requests the signed-in user has sent, loads them from the server with AQuery, and
 * handles row taps that SendAdapter passes back through AdapterCallback. onCreate reads the stored
 * user idx and shows a loading box that the user cannot cancel. It then asks the server whether
 * the user has paid, prepares an interstitial ad only when pay_ok2 is 0, and calls setConn to fill
 * the list. setConn turns parallel JSON arrays into SendData rows and keeps four status arrays as
 * fields, which onMethodCallback reads by row position. Opening a profile raises a click counter
 * on TFApplication that decides when showInterstitialAds runs.
 */
package com.norvivan.android.talk_friend.friend;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.state.TFApplication;
import com.norvivan.android.talk_friend.util.Constant;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends AppCompatActivity implements SendAdapter.AdapterCallback {
	/**
	 * The signed-in user's idx from preferences. It is sent as my_idx or idx in each of the three
	 * requests made here.
	 */
	String myIdx;
	ProgressDialog pdLoading;
	AQuery aQuery;
	// adapter
	private SendAdapter mAdapter;
	@BindView(R.id.fishPriceList)
	RecyclerView mRecyclerView;
	@BindView(R.id.swifeRefresh)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.ref)
	LinearLayout ref;
	/**
	 * Both ads stay null unless the payment reply parses and pay_ok2 is 0. In that case
	 * showInterstitialAds does nothing.
	 */
	com.google.android.gms.ads.InterstitialAd interstitialAd;
	com.facebook.ads.InterstitialAd fb_interstitialAd;

	// data to populate the RecyclerView with
	List<SendData> data = new ArrayList<>();
	ContextThemeWrapper ctw;
	int Choose = 0;
	/**
	 * The payment flag from select_pay2. A value of 0 means an interstitial gets loaded.
	 */
	int pay_ok2;
	JSONArray withArr, singoArr, denyArr, ifreadArr;
	private final long backKeyPressedTime = 0;
	private TFApplication tfApplication;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
		ButterKnife.bind(this);
		tfApplication = (TFApplication) getApplicationContext();
		aQuery = new AQuery(this);
		// 기기 아이디 불러오기
		myIdx = PrefUtil.getStr(PrefKindStr.IDX);

		// The dialogs and the loading box are themed on the activity returned by getParent, not on
		// this activity.
		ctw = new ContextThemeWrapper(getParent(), R.style.AlertDialogTheme);

		// 로딩 다이얼로그
		pdLoading = new ProgressDialog(getParent());
		pdLoading.setMessage("\tLoading...");
		// The loading box cannot be cancelled. Only setConn's callback dismisses it, on both the
		// success path and the error path (bad JSON or a failed request).
		pdLoading.setCancelable(false);
		pdLoading.show();

		// 결제유무 불러오기
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("my_idx", myIdx);
		// The reply arrives asynchronously. If parsing fails or pay_ok2 is missing, the exception
		// is swallowed and no ad is loaded, because both load calls sit inside the try.
		aQuery.ajax(Constant.select_pay2, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					pay_ok2 = jsonObj.getInt("pay_ok2");
					// Only unpaid users get an interstitial prepared. Constant.isAdmobAds picks
					// which ad library loads it.
					if (pay_ok2 == 0) {
						if (Constant.isAdmobAds) {
							loadAdmobinterstitial(); // admob
						} else {
							loadFbInterstitialads(); // facebook
						}
					}
				} catch (Exception e) {
				}
			}
		});

		// 새로고침
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the scroll listeners and starts an empty list so setConn builds from zero
				// rows. setRefreshing(false) runs right away, before the reply arrives, so the
				// spinner stops while the new data is still loading.
				mAdapter.notifyDataSetChanged();
				mRecyclerView.clearOnScrollListeners();
				data = new ArrayList<>();
				setConn();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
		setConn();
	}

	/**
	 * Builds one AdRequest and reuses it. Each time the ad is closed, onAdClosed loads the next
	 * one, so a later showInterstitialAds call can find a loaded ad.
	 */
	private void loadAdmobinterstitial() {
		interstitialAd = new com.google.android.gms.ads.InterstitialAd(SendActivity.this);
		interstitialAd.setAdUnitId(Constant.admob_interstitial_ad_unit_id);
		final AdRequest request = new AdRequest.Builder().build();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
			}

			@Override
			public void onAdClosed() {
				interstitialAd.loadAd(request);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

		interstitialAd.loadAd(request);
	}

	/**
	 * Prefers the Google ad when it is loaded. The Facebook ad is shown only if it is loaded and
	 * not invalidated. If neither is ready nothing is shown, but callers still reset clickAds to
	 * 0.
	 */
	public void showInterstitialAds() {

		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else if (fb_interstitialAd != null && fb_interstitialAd.isAdLoaded() && !fb_interstitialAd.isAdInvalidated()) {
			fb_interstitialAd.show();
		}
	}

	/**
	 * Like the Google path, this reloads on dismissal so another ad is ready the next time the
	 * click threshold is reached. Load errors are ignored and simply leave isAdLoaded false.
	 */
	private void loadFbInterstitialads() {
		fb_interstitialAd = new com.facebook.ads.InterstitialAd(SendActivity.this, Constant.fb_interstitial_ad_unit_id);
		// Set listeners for the Interstitial Ad
		fb_interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				fb_interstitialAd.loadAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});
		fb_interstitialAd.loadAd();
	}

	/**
	 * 보낸 신청 목록 불러오기
	 */
	public void setConn() {

		// Sends idx to ask_receive_list. In the reply, each key holds an array encoded as a
		// string, so each one is read with getString and then parsed again as a JSONArray.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("idx", myIdx);

		aQuery.ajax(Constant.ask_receive_list, params, String.class, new AjaxCallback<String>() {
			public void callback(String url, String json, AjaxStatus status) {
				Log.d("보낸신청_민호씨", String.valueOf(json));
				Log.d("보낸신청_하늘", params.toString());
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONArray idxArr = new JSONArray(jsonObj.getString("idx"));
					JSONArray nicknameArr = new JSONArray(jsonObj.getString("nickname"));
					JSONArray introduceArr = new JSONArray(jsonObj.getString("introduce"));
					JSONArray profileArr = new JSONArray(jsonObj.getString("profile"));
					// These four are kept as fields because onMethodCallback reads them later by
					// list position. A delete removes the row's entries, keeping them in step.
					withArr = new JSONArray(jsonObj.getString("withdrawal"));
					singoArr = new JSONArray(jsonObj.getString("singo"));
					denyArr = new JSONArray(jsonObj.getString("deny"));
					ifreadArr = new JSONArray(jsonObj.getString("ifread"));
					Log.d("톡친구_읽음", "" + ifreadArr);
					Log.d("톡친구_거절", "" + denyArr);
					Log.d("톡친구_탈퇴", "" + withArr);

					// DB에서 데이터 불러와서 adapter에 넣기
					for (int i = 0; i < nicknameArr.length(); i++) {
						SendData sendData = new SendData();
						sendData.idx = idxArr.getInt(i);
						sendData.name = nicknameArr.getString(i);
						sendData.intr = introduceArr.getString(i);
						sendData.Image = profileArr.getString(i);
						sendData.deny = denyArr.getInt(i);
						sendData.ifread = ifreadArr.getInt(i);
						sendData.with = withArr.getInt(i);
						sendData.sin = singoArr.getInt(i);
						data.add(sendData);
					}
					// set up the RecyclerView
					mAdapter = new SendAdapter(SendActivity.this, data);
					mRecyclerView.setAdapter(mAdapter);
					mRecyclerView.setLayoutManager(new LinearLayoutManager(SendActivity.this));
					mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					// ref is the panel shown in place of the list when loading fails.
					ref.setVisibility(View.GONE);

					pdLoading.dismiss();

				} catch (JSONException | NullPointerException e) {

					// Bad JSON, a missing key, a short array or a null reply all end here. The
					// list is hidden, ref is shown, and the no_send_request toast appears.
					mSwipeRefreshLayout.setVisibility(View.GONE);
					ref.setVisibility(View.VISIBLE);
					Toast.makeText(SendActivity.this, R.string.no_send_request, Toast.LENGTH_SHORT).show();
					pdLoading.dismiss();
				}
			}
		});
	}

	/**
	 * pos is the adapter position, and friend_idx and name are the text read from the row's views.
	 * Rows whose singoArr or withArr entry is 1 get a dialog with the R.array.del items. Any other
	 * row opens CheckActivity directly. Example: the four arrays have four entries and row 1 is
	 * deleted. The row that was at 2 becomes pos 1, and it still matches because index 1 was
	 * removed from each array as well.
	 */
	@Override
	public void onMethodCallback(final int pos, final String friend_idx, final String name) {
				try {
					if (singoArr.getInt(pos) == 1 || withArr.getInt(pos) == 1) {

						AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
						builder.setTitle(name);
						builder.setCancelable(false);
						builder.setItems(R.array.del, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Choose = which;
								// The chosen item is matched by its text against show_profile, not
								// by its index. Every other item is treated as a delete.
								if (getResources().getStringArray(R.array.del)[Choose].equals(SendActivity.this.getString(R.string.show_profile))) {
									Intent intent = new Intent(SendActivity.this, CheckActivity.class);
									intent.putExtra("friend_idx", friend_idx);
									startActivityForResult(intent, 13);
									// clickAds lives on the application object, so anything else
									// that uses it shares the count. Equality with
									// Constant.AdsClickCount triggers an ad attempt and restarts
									// the count. Example with a count of 3: the third profile open
									// tries an ad, and the fourth counts as 1.
									tfApplication.clickAds++;
									if (tfApplication.clickAds == Constant.AdsClickCount) {
										showInterstitialAds();
										tfApplication.clickAds = 0;
									}
								} else {
									Map<String, Object> params = new HashMap<String, Object>();
									// 로그인한 유저 기기 아이디
									params.put("my_idx", myIdx);
									// 해당유저(현재) 기기 아이디
									params.put("friend_idx", friend_idx);

									aQuery.ajax(Constant.outfriend_insert, params, String.class, new AjaxCallback<String>() {
										public void callback(String url, String json, AjaxStatus status) {

											Log.d("친구목록_삭제_민호씨", String.valueOf(json));
											Log.d("친구목록_삭제_하늘", params.toString());
											// No answer (a failed request): the row stays.
											if (json == null) return;

											// The reply body is not inspected. Any non-null answer
											// counts as a successful delete.
											Toast.makeText(SendActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
											// 리스트에서 없애기
											mAdapter.delete(pos);
											withArr.remove(pos);
											singoArr.remove(pos);
											denyArr.remove(pos);
											ifreadArr.remove(pos);

										}
									});
								}
							}
						});
						// The dialog cannot be cancelled by touching outside it, so Cancel or
						// choosing an item are the only ways to close it.
						builder.setNegativeButton(R.string.cancel, null);
						builder.show();

					} else {
						Intent intent = new Intent(SendActivity.this, CheckActivity.class);
						intent.putExtra("friend_idx", friend_idx);
						startActivityForResult(intent, 13);
						tfApplication.clickAds++;
						if (tfApplication.clickAds == Constant.AdsClickCount) {
							showInterstitialAds();
							tfApplication.clickAds = 0;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	}

	/**
	 * The retry handler bound by SendActivity_ViewBinding. It clears the rows and reloads, and
	 * shows no loading box of its own.
	 */
	@OnClick(R.id.rere)
	public void Onre() {
		data = new ArrayList<>();
		setConn();
	}
}
