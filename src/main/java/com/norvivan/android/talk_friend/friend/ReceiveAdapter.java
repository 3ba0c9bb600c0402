/*
 * Binds incoming-request rows to list items and passes taps back to the hosting activity. The
 * constructor requires its context to implement AdapterCallback and keeps the caller's list as its
 * data. onBindViewHolder fills name, intro, hidden id and read marker, then overrides the text for
 * reported or withdrawn members. On a tap the holder sends its position and the displayed id and
 * name text to onMethodCallback. delete removes a row from the shared list.
 */
package com.norvivan.android.talk_friend.friend;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;

import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ReceiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance. The constructor points it at the caller's list,
     * and the newest adapter's list is the one all holders read.
     */
    static List<ReceiveData> data = Collections.emptyList();
    Handler handler = new Handler();
    private Context context;
    BadgeView badge;
    String str;

    interface AdapterCallback {
        void onMethodCallback(int pos,String friend_idx,String name);
    }

    private AdapterCallback mAdapterCallback;
    AQuery aQuery;

    public ReceiveAdapter(Context context, List<ReceiveData> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
        aQuery = new AQuery(this.context);

        // A context that doesn't implement AdapterCallback fails here with a ClassCastException,
        // not later on a tap.
        try {
            this.mAdapterCallback = ((AdapterCallback) context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_receive, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        ReceiveData current = data.get(position);

        myHolder.textName.setText(current.name+"");
        myHolder.textIntro.setText(current.intr+"");
        // The id is kept as text in the row, and a tap sends that text as friend_idx.
        myHolder.idx_text.setText(current.idx+"");
        // This value is always replaced by the ifread check at the end of this method.
        myHolder.momo.setText(current.ifread+"");

        Glide.with(context)
                .load(Constant.BASE_URL+current.Image)
                .placeholder(R.drawable.a)
                .bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.drawable.a)
                .into(myHolder.ivProfile);

        if (current.sin == 1) {
            myHolder.textName.setText(R.string.reported_member);
            myHolder.textIntro.setText("");
        }

        // Checked after the reported check, so a member who is both reported and withdrawn shows
        // the withdrawn labels.
        if (current.with == 1) {
            myHolder.textName.setText(R.string.exited_member);
            myHolder.textIntro.setText(R.string.exited_member_msg);
        }

        // Unread requests (ifread 0) show a "new" marker. Read ones hide it entirely.
        if (current.ifread == 0) {
            Log.d("1234567890", current.ifread + "");
            myHolder.momo.setText("new");
            myHolder.momo.setVisibility(View.VISIBLE);
        } else {
            myHolder.momo.setText("");
            myHolder.momo.setVisibility(View.GONE);
        }
    }

    /**
     * Removes from the list the activity also holds. A bad position is only printed, so the list
     * is unchanged, but the caller still goes on to remove its own flag entries.
     */
    void delete(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView ivProfile;
        TextView textName;
        TextView textIntro;
        TextView idx_text;
        TextView momo;

        MyHolder(View view) {
            super(view);
            textName = view.findViewById(R.id.textFishName);
            textIntro = view.findViewById(R.id.textType);
            ivProfile = view.findViewById(R.id.ivFish);
            idx_text = view.findViewById(R.id.idx_idididi);
            momo = view.findViewById(R.id.momo);


            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (data.get(position).ifread == 0) {
                    BadgeView newBadge = new BadgeView(context, ivProfile);
                    newBadge.setText("new");
                    newBadge.show();
                }
            }

            // The position is read at tap time rather than bind time, so it stays right after
            // earlier rows are deleted. NO_POSITION, for a holder being removed, makes the tap do
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        try {
                            ReceiveAdapter.this.mAdapterCallback.onMethodCallback(position,idx_text.getText().toString(),textName.getText().toString());
                        } catch (ClassCastException ignored) {}
                    }
                }
            });
        }
    }
}
