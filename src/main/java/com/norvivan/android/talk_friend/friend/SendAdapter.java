/*
 * Binds SendData rows to list_item_send views and reports taps to the host through
 * AdapterCallback. The constructor casts the context to AdapterCallback, so it must be created
 * with an activity that implements it, as SendActivity does. Each holder hands the row's position,
 * stored idx text and shown name to onMethodCallback. delete removes a row, and every later
 * position shifts down by one.
 */
package com.norvivan.android.talk_friend.friend;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	List<SendData> data = Collections.emptyList();
	private LayoutInflater inflater;
	private Context context;
	String str;
	AQuery aQuery;

	private AdapterCallback mAdapterCallback;

	public SendAdapter(Context context, List<SendData> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Keeps the caller's list rather than a copy, so delete also shrinks the activity's data
		// list.
		this.data = data;
		aQuery = new AQuery(this.context);

		try {
			mAdapterCallback = (AdapterCallback) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement AdapterCallback.");
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = inflater.inflate(R.layout.list_item_send, parent, false);
		return new MyHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		MyHolder myHolder = (MyHolder) holder;
		SendData current = data.get(position);

		myHolder.textName.setText(current.name);
		myHolder.textIntro.setText(current.intr + "");
		// The idx is written into a view because the click handler reads it back from there and
		// passes it on as friend_idx.
		myHolder.idx_text.setText(current.idx + "");
		// The image path is appended to Constant.BASE_URL. Drawable a is shown while loading and
		// on error, with corner radius 8 and margin 0.
		Glide.with(context)
				.load(Constant.BASE_URL + current.Image)
				.placeholder(R.drawable.a)
				.bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
				.error(R.drawable.a).into(myHolder.ivProfile);
		// deny takes precedence over ifread, and an empty label is shown when neither is 1.
		// Example: deny 1 and ifread 1 shows rejected.
		if (current.deny == 1) {
			myHolder.deny.setText(R.string.rejected);
			myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.deny));
		} else if (current.ifread == 1) {
			Log.d("읽음이다", current.ifread + "");
			myHolder.deny.setText(R.string.read);
			myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifread));
		} else {
			myHolder.deny.setText("");
			myHolder.deny.setTextColor(ContextCompat.getColor(context, R.color.ifreadeee));
		}
		// A with value of 1 overrides the name, intro and label whatever deny or ifread set.
		// Because the click handler reads the name from textName, the dialog title then becomes
		// the exited_member text.
		if (current.with == 1) {
			myHolder.textName.setText(R.string.exited_member);
			myHolder.textIntro.setText(R.string.exited_member_msg);
			myHolder.deny.setText("");
			myHolder.deny.setText("");
		}
	}

	// delete a row from the list
	public void delete(int position) {
		// An out-of-range position is caught and printed instead of crashing. notifyItemRemoved
		// updates only that one row.
		try {
			data.remove(position);
			notifyItemRemoved(position);
		} catch (IndexOutOfBoundsException exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	class MyHolder extends RecyclerView.ViewHolder {
		TextView textName;
		TextView textIntro;
		ImageView ivProfile;
		TextView idx_text;
		TextView deny;

		public MyHolder(View itemView) {
			super(itemView);

			textName = itemView.findViewById(R.id.textFishName);
			textIntro = itemView.findViewById(R.id.textType);
			ivProfile = itemView.findViewById(R.id.ivFish);
			idx_text = itemView.findViewById(R.id.idx_idididi);
			deny = itemView.findViewById(R.id.deny);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The position is read when the click happens, so it reflects earlier
					// deletions. NO_POSITION, for example while a row is being removed, is
					// ignored.
					int adapterPosition = getAdapterPosition();
					if (adapterPosition != RecyclerView.NO_POSITION) {
						try {
							mAdapterCallback.onMethodCallback(adapterPosition, idx_text.getText().toString(), textName.getText().toString());
						} catch (ClassCastException exception) {
						}
					}
				}
			});
		}
	}

	/**
	 * Implemented by SendActivity. The adapter calls it for every row tap.
	 */
	interface AdapterCallback {

		void onMethodCallback(int pos, String friend_idx, String name);
	}

}
