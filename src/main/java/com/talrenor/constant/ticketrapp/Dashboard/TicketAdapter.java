package com.talrenor.constant.ticketrapp.Dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one row per ticket map, bound from the caller's list by reference.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.MyViewHolder>
{

    private Context mContext;
    private ArrayList<HashMap<String,Object>> MainArrayList;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image_priority_color;
        private TextView tv_ticketID,tv_title,tv_hardwareName,tv_subject,tv_priority,tv_status;

        public MyViewHolder(View v)
        {
            super(v);
            image_priority_color = (ImageView)v.findViewById(R.id.image_priority_color);
            tv_ticketID = (TextView) v.findViewById(R.id.tv_ticketID);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_hardwareName = (TextView) v.findViewById(R.id.tv_hardwareName);
            tv_subject = (TextView) v.findViewById(R.id.tv_subject);
            tv_priority = (TextView) v.findViewById(R.id.tv_priority);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
        }
    }

    public TicketAdapter(Context mContext, ArrayList<HashMap<String,Object>> MainArrayList)
    {
        this.mContext = mContext;
        this.MainArrayList = MainArrayList;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ticket_list_item_row,parent,false);
        return new MyViewHolder(itemView);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // holders are not recycled
        holder.setIsRecyclable(false);

        HashMap<String,Object> hashMap = MainArrayList.get(position);
        Log.d("FINAL_TAG","onBindViewHolder: hashMap = "+hashMap);
        // An empty map is only logged, and the row keeps the inflated layout's default content.
        // Holders are not recycled, so text from an earlier ticket cannot remain in the row.
        if(!hashMap.isEmpty())
        {
            // A non-empty map must hold every key read below. A missing key throws
            // NullPointerException.
            holder.tv_ticketID.setText(""+hashMap.get("ticketID").toString());
            holder.tv_title.setText(""+hashMap.get("title").toString());
            holder.tv_hardwareName.setText("("+hashMap.get("hardwareName").toString()+")");
            holder.tv_subject.setText(""+hashMap.get("subject").toString());
            holder.tv_priority.setText(""+hashMap.get("priority").toString());
            holder.tv_status.setText(""+hashMap.get("status").toString());
            // "resource" must be a boxed Integer drawable ID. Any other type throws
            // ClassCastException on this cast.
            int resource_id = (int)hashMap.get("resource");
            holder.image_priority_color.setImageDrawable(mContext.getResources().getDrawable(resource_id));
        }
        else
        {
            Log.d("FINAL_TAG","onBindViewHolder: hashMap is empty");
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        return MainArrayList.size();
    }
}
