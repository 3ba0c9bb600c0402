/*
 * Shows IngData rows, each inflated from list_item_ing. Binding sets the name, the intro and an
 * idx text, and loads the profile image with Glide from Constant.BASE_URL plus the row's Image
 * path, with rounded corners. A with or sin flag of 1 replaces the text with a fixed string and
 * the image with R.drawable.a. A tap sends the adapter position, the idx read back from idx_text
 * and the displayed name to the context, which must implement AdapterCallback.
 */
package com.norvivan.android.talk_friend.friend;

import android.content.Context;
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

public class IngAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, not a copy. Removals in delete change
     * that list.
     */
    List<IngData> data = Collections.emptyList();
    private Context context;

    private AdapterCallback mAdapterCallback;

    public IngAdapter(Context context, List<IngData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

        this.aQuery = new AQuery(this.context);

        try {
            // Fails fast with a clearer message if the context does not implement AdapterCallback.
            this.mAdapterCallback = ((AdapterCallback) this.context);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_ing, parent, false);
        return new MyHolder(view);
    }

    AQuery aQuery;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        final IngData current = data.get(position);
        myHolder.textName.setText(current.name);
        // Concatenating with an empty string turns a null intro into the text "null".
        myHolder.textIntro.setText("" + current.intr);
        // The click handler reads friend_idx back from this text.
        myHolder.idx_text.setText("" + current.idx);
        Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivProfile);
        // The sin check runs after this one, so a row with both flags set shows the report_member
        // text.
        if (current.with == 1) {
            myHolder.textName.setText(R.string.exit_member);
            myHolder.textIntro.setText("");
            Glide.with(this.context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(this.context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivProfile);
        }

        if (current.sin == 1) {
            myHolder.textName.setText(R.string.report_member);
            myHolder.textIntro.setText("");
            Glide.with(this.context).load(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(this.context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivProfile);
        }
    }

    /**
     * notifyItemRemoved updates only the removed position, and later rows shift up by one. An
     * out-of-range position is printed and otherwise ignored.
     */
    public void delete(int position) { //removes the row
        try {
            data.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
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

        public MyHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textFishName);
            textIntro = itemView.findViewById(R.id.textType);
            ivProfile = itemView.findViewById(R.id.ivFish);
            idx_text = itemView.findViewById(R.id.idx_idididi);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps while the row has no adapter position, for example during its removal,
                    // are ignored.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        try {
                            // For a flagged row the name sent is the exit_member or report_member
                            // text, not the nickname.
                            mAdapterCallback.onMethodCallback(pos, idx_text.getText().toString(), textName.getText().toString());
                        } catch (ClassCastException ex) {
                        }
                    }
                }
            });
        }


    }

    interface AdapterCallback {
        void onMethodCallback(int pos, String friend_idx, String name);
    }
}
