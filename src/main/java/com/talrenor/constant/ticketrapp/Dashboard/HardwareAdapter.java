package com.talrenor.constant.ticketrapp.Dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrenor.constant.ticketrapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one row per hardware map: its name twice, then its count. It holds the caller's list by
 * reference, so changes in the caller show after a notify or a rebind.
 */
public class HardwareAdapter extends RecyclerView.Adapter<HardwareAdapter.MyViewHolder>
{

    private Context mContext;
    private ArrayList<HashMap<String,Object>> MainArrayList;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_title,tv_again_title,tv_count;

        public MyViewHolder(View v)
        {
            super(v);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_again_title = (TextView) v.findViewById(R.id.tv_again_title);
            tv_count = (TextView) v.findViewById(R.id.tv_count);
        }
    }

    public HardwareAdapter(Context mContext, ArrayList<HashMap<String,Object>> MainArrayList)
    {
        this.mContext = mContext;
        this.MainArrayList = MainArrayList;
    }
    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hardware_list_item_row,parent,false);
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
        // Each map must carry hardwareName and count, or this throws NullPointerException.
        // Example: name "Printer" with count 7 shows "Printer", "Number of Printer" and "7".
        holder.tv_title.setText(""+hashMap.get("hardwareName").toString());
        holder.tv_again_title.setText("Number of "+hashMap.get("hardwareName").toString());
        holder.tv_count.setText(""+hashMap.get("count").toString());
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        return MainArrayList.size();
    }
}
