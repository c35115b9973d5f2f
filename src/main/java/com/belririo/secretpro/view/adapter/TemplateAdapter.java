/*
 * Shows each TemplatePojo's text in a one-TextView list row, reusing inflated rows through
 * ViewHolder and using positions as item ids.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.TemplatePojo;

import java.util.ArrayList;

public class TemplateAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TemplatePojo> mTemplatePojoList;
    private LayoutInflater mInflater;
    private int rowTemplate;

    public TemplateAdapter(Context mContext, ArrayList<TemplatePojo> mTemplatePojoList) {
        this.mContext = mContext;
        this.mTemplatePojoList = mTemplatePojoList;
        mInflater = LayoutInflater.from(mContext);
        // The row layout is fixed here, and every row uses it.
        rowTemplate = R.layout.raw_template_adt_list_item;
    }

    @Override
    public int getCount() {
        return mTemplatePojoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTemplatePojoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder from the tag is reused.
            convertView = mInflater.inflate(rowTemplate, null);
            holder = new ViewHolder();
            holder.textTemplate = convertView.findViewById(R.id.tv_template);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The "" + prefix shows a null template text as the word "null".
        holder.textTemplate.setText("" + mTemplatePojoList.get(position).getText());

        return convertView;
    }


    public class ViewHolder {

        TextView textTemplate;


    }
}
