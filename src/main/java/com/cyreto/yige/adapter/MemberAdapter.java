/*
 * Fills a member grid from MemberModel items. Each cell shows the nickname and either a head image
 * or a placeholder, and the final cell is drawn as the add button.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.model.BaseModel;
import com.cyreto.yige.model.MemberModel;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.StringUtil;
import com.cyreto.yige.util.ViewHolder;

import java.util.List;

public class MemberAdapter<T extends BaseModel> extends Adapter {

    /**
     * These fields hide the base class's context and dataList and hold the same objects, so
     * dataList here is typed as MemberModel and needs no cast.
     */
    private Context context;
    private List<MemberModel> dataList;

    public MemberAdapter(Context context, List dataList) {
        super(context, dataList);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
        final MemberModel memberModel = dataList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_member, null);
        }
        ImageView ivMember = ViewHolder.get(convertView, R.id.ivMember);
        TextView tvMember = ViewHolder.get(convertView, R.id.tvMember);

        // The nickname is set on the add-button cell as well, so the last item's nickname appears
        // under that button.
        tvMember.setText(memberModel.getNickname());

        // the last cell is the "add member" button
        if (position == dataList.size() - 1) {
            ivMember.setImageResource(R.drawable.btn_add);
        } else {
            // A blank head image falls back to the default head drawable. Otherwise the image is
            // loaded through ImageNetwrokUtil from an address built by appending the head image
            // name.
            if (StringUtil.isBlank(dataList.get(position).getHeadImage())) {
                ivMember.setImageResource(R.drawable.default_head_sic);
            } else {
                ImageNetwrokUtil.getInstance(context).setBitmap("http://images.example/accessImage?accessName=" + memberModel.getHeadImage(), ivMember, true);
            }
        }

        return convertView;
    }
}
