/*
 * A RecyclerView adapter that shows one label per CategoryModel. The type code chooses the label
 * text, and the checked flag chooses the colours. Each item's click is passed from MyViewHolder to
 * the OnItemClickLitener together with the adapter position. The listener is handed to each holder
 * when it is created, so setOnItemClickListener must be called before the list builds its holders.
 * Holders made earlier keep the listener that was set at the time they were created.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.CategoryModel;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class RvSubCategoryAdapter extends RecyclerView.Adapter<RvSubCategoryAdapter.MyViewHolder> {

    private Context context;
    private List<CategoryModel> dataList;
    private OnItemClickLitener onItemClickListener;

    /**
     * The list is kept by reference, so callers that change it must notify the adapter themselves.
     */
    public RvSubCategoryAdapter(List<CategoryModel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The listener is captured here, once per holder, rather than looked up on each click.
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.category_module, null), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        CategoryModel bean = dataList.get(i);
        // The codes match the device types in ModuleDeviceAdapter: 1 air conditioner, 2 dimmer, 3
        // lamp, 6 curtain, 8 music, 9 video, 10 eco air conditioner. Any other code leaves the
        // recycled text as it was.
        switch (bean.getType()) {
            case 1:
                myViewHolder.tvSubCategory.setText("空调");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.green));
                myViewHolder.tvSubCategory.setBackgroundResource(R.drawable.modbtn);
                break;
            case 2:
                myViewHolder.tvSubCategory.setText("调光灯");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 3:
                myViewHolder.tvSubCategory.setText("普通灯");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 6:
                myViewHolder.tvSubCategory.setText("窗帘");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 8:
                myViewHolder.tvSubCategory.setText("音乐");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 9:
                myViewHolder.tvSubCategory.setText("视频");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
            case 10:
                myViewHolder.tvSubCategory.setText("生态空调");
                myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
                myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
                break;
        }
        // This runs after the switch and replaces the colours set there. The checked flag alone
        // decides the final look: green text on the modbtn drawable when checked, white text on
        // green when not.
        if (bean.isChecked()) {
            myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.green));
            myViewHolder.tvSubCategory.setBackgroundResource(R.drawable.modbtn);
        } else {
            myViewHolder.tvSubCategory.setTextColor(context.getResources().getColor(R.color.white));
            myViewHolder.tvSubCategory.setBackgroundColor(context.getResources().getColor(R.color.green));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero items, so no holders are created.
        return dataList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        onItemClickListener = listener;
    }

    /**
     * As an inner class it keeps a reference to the enclosing adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvSubCategory;
        private OnItemClickLitener onItemClickListener;

        public MyViewHolder(View itemView, OnItemClickLitener onItemClick) {
            super(itemView);
            tvSubCategory = ViewHolder.init(itemView, R.id.tvCategory);
            this.onItemClickListener = onItemClick;
            // The whole item view is the click target, not only the label.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set when the holder was created, clicks are ignored.
            if (onItemClickListener != null) {
                // getPosition gives the holder's position at click time, not the position it had
                // when bound.
                onItemClickListener.onItemClick(v, getPosition());
            }
        }
    }
}
