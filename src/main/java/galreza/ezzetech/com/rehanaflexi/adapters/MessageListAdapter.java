/*
 * Supplies chat-style message rows from a list of Transfer objects, using a right-hand or
 * left-hand layout depending on each message's position text. The two layouts are kept apart by
 * view type, so a recycled row always has the right layout for its side. Child views are cached in
 * a MessageRowHolder tag, and each row shows the sender, the message and a "Posted on:" line built
 * from the time.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.Transfer;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Transfer> messages;

    public MessageListAdapter(Context context, ArrayList<Transfer> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Left and right messages use different layouts, so rows are recycled per side.
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which is 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for "right" in any letter case and 0 for anything else. The literal is the
        // receiver, so a null position yields 0 here.
        return "right".equalsIgnoreCase(this.messages.get(position).getPosition()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MessageRowHolder holder;
        Transfer message = this.messages.get(position);

        // The layout is chosen only when a row is inflated; on reuse the list passes a view of the
        // same type, so the side already matches.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Here getPosition is the receiver, so a null position throws NullPointerException on
            // this path.
            if (message.getPosition().equalsIgnoreCase("right"))
                convertView = inflater.inflate(R.layout.list_item_message_right, viewGroup, false);
            else
                convertView = inflater.inflate(R.layout.list_item_message_left, viewGroup, false);
            holder = new MessageRowHolder(this);
            holder.sender = (TextView) convertView.findViewById(R.id.txtMsgFrom);
            holder.body = (TextView) convertView.findViewById(R.id.txtMsg);
            holder.date = (TextView) convertView.findViewById(R.id.txtDate);
            convertView.setTag(holder);
        } else {
            holder = (MessageRowHolder) convertView.getTag();
        }

        // Every field is set on each call, because a recycled row still shows the previous
        // message's text.
        holder.sender.setText(message.getSender());
        holder.body.setText(message.getMessage());
        // The date text is taken from getTime.
        holder.date.setText("Posted on: " + message.getTime());

        return convertView;
    }
}
