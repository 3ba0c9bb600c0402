/*
 * Fills the four view fields of the room screen from its layout and sends taps on chat_send to
 * onClick with the tapped view. unbind clears the fields and the listener, and a second unbind
 * throws IllegalStateException.
 */
package com.norvivan.android.talk_friend.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvivan.android.talk_friend.R;

/**
 * Binds the required views of the chat room and routes taps on chat_send to onClick.
 */
public class ChattingActivity_ViewBinding implements Unbinder {
    private ChattingActivity target;

    private View chatSendView;

    public ChattingActivity_ViewBinding(ChattingActivity target) {
        // Binds against the decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public ChattingActivity_ViewBinding(final ChattingActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fishPriceList, "field 'mRecyclerView'", RecyclerView.class);
        target.chatName = Utils.findRequiredViewAsType(source, R.id.chat_name, "field 'chatName'", TextView.class);
        target.chatProfile = Utils.findRequiredViewAsType(source, R.id.chat_profile, "field 'chatProfile'", ImageView.class);
        target.chatEdit = Utils.findRequiredViewAsType(source, R.id.chat_edit, "field 'chatEdit'", EditText.class);
        // The description string names what needs the view, for the error raised when chat_send is
        // missing from the layout.
        view = Utils.findRequiredView(source, R.id.chat_send, "method 'onClick'");
        chatSendView = view;
        // A second tap arriving before the next frame is dropped, so a double tap sends one
        // last_chat_insert, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChattingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.chatName = null;
        target.chatProfile = null;
        target.chatEdit = null;

        chatSendView.setOnClickListener(null);
        chatSendView = null;
    }
}
