/*
 * Inflates an item_user row per entry and sets its name text from the user at that position; the
 * holder finds the TextView once, when the row is made, so rebinding a recycled row only sets
 * text.
 */
package com.qualatro.takvideo.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualatro.takvideo.R;
import com.qualatro.takvideo.model.User;

import java.util.List;

/**
 * One row per user, showing the name. It reads the list it was given, so the fragment's changes
 * to that list show after notifyDataSetChanged.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {
    private final List<User> userList;
    private final Activity activity;

    public UserAdapter(List<User> userList, Activity activity, String type, String followstatus) {
        this.userList = userList;
        this.activity = activity;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the row gets its layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        // A position past the list's end throws, so the list must not shrink before the adapter is
        // notified; a null name shows as empty text.
        holder.text_view_item_user_name.setText(userList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public static class UserHolder extends RecyclerView.ViewHolder {
        TextView text_view_item_user_name;

        public UserHolder(View itemView) {
            super(itemView);
            text_view_item_user_name = itemView.findViewById(R.id.text_view_item_user_name);
        }
    }
}
