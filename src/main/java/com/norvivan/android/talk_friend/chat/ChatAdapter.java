/*
 * Draws one row per ChatData: name, last message, time, an unread count, and a rounded profile
 * image loaded from BASE_URL plus the row's path. The list is the caller's own object, so removals
 * made through delete are seen by the caller. The context passed in must implement
 * AdapterCallback, which receives row positions from the holders' tap and long-press listeners.
 */
package com.norvivan.android.talk_friend.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.util.Constant;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Row adapter for chat rooms. A tap opens the room, a long press asks to leave it; both come back
 * to the activity with the row position.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<ChatData> data;
    private Context context;

    private AdapterCallback mAdapterCallback;

    public ChatAdapter(Context context, List<ChatData> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        // The cast is not checked. A context that does not implement AdapterCallback throws
        // ClassCastException here.
        this.mAdapterCallback = (AdapterCallback) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.list_item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        ChatData current = data.get(position);
        myHolder.textName.setText(current.name);
        myHolder.textLastChat.setText(current.last);
        myHolder.chat_time.setText(current.time);
        // The unread mark shows my unread count in the room.
        myHolder.chat_unread.setText(String.valueOf(current.unread));
        // Visibility is set both ways on each bind, because a recycled holder would otherwise keep
        // a mark from an earlier row. A count of 0 hides it, and 1 or more shows the number.
        myHolder.chat_unread.setVisibility(current.unread > 0 ? View.VISIBLE : View.GONE);
        // The placeholder shows while loading and the error image if the load fails; both use
        // R.drawable.a. Corners are rounded with radius 8 and margin 0.
        Glide.with(context).load(Constant.BASE_URL + current.Image).placeholder(R.drawable.a).error(R.drawable.a).bitmapTransform(new RoundedCornersTransformation(context, 8, 0, RoundedCornersTransformation.CornerType.ALL)).into(myHolder.ivProfile);
    }

    /**
     * Removes the item from the shared list and animates only that row. Callers must pass a
     * position that is still in range.
     */
    public void delete(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView textName;
        TextView textLastChat;
        TextView chat_time;
        TextView chat_unread;
        ImageView ivProfile;

        public MyHolder(View itemView) {
            super(itemView);
            textName = itemView.findViewById(R.id.textFishName);
            textLastChat = itemView.findViewById(R.id.textType);
            chat_time = itemView.findViewById(R.id.chat_time);
            chat_unread = itemView.findViewById(R.id.chat_unread);
            ivProfile = itemView.findViewById(R.id.ivFish);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time. NO_POSITION, as during a removal, sends
                    // nothing.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mAdapterCallback.onMethodCallback(pos);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mAdapterCallback.onLongCallback(pos);
                    }
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });
        }
    }

    interface AdapterCallback {
        void onMethodCallback(int pos);

        void onLongCallback(int pos);
    }
}
