/*
 * Shows each ChattingData as text and time in a list_item_message row, aligned and coloured by its
 * mine flag. The list belongs to the caller, which appends to it and notifies; the adapter only
 * reads it.
 */
package com.norvivan.android.talk_friend.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivan.android.talk_friend.R;

import java.util.List;

/**
 * Message adapter of a room: my messages on the right in my colour, the other member's on the
 * left.
 */
public class ChattingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    List<ChattingData> data;

    public ChattingAdapter(Context context, List<ChattingData> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(inflater.inflate(R.layout.list_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        ChattingData current = data.get(position);
        myHolder.chat_message.setText(current.message);
        myHolder.chat_time.setText(current.time);
        ((LinearLayout) myHolder.itemView).setGravity(current.mine ? Gravity.END : Gravity.START);
        myHolder.chat_message.setBackgroundResource(current.mine ? R.color.chat_mine : R.color.chat_other);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView chat_message;
        TextView chat_time;

        public MyHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on every bind.
            chat_message = itemView.findViewById(R.id.chat_message);
            chat_time = itemView.findViewById(R.id.chat_time);
        }
    }
}
