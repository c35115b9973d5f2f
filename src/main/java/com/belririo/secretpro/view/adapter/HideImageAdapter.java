/*
 * Binds hidden image records to grid cells and loads each picture with Glide from its decrypted
 * copy in the temp Images folder. Cell height comes from one shared layout-params object that
 * setItemHeight replaces; getView applies it to any cell whose height differs, so a new height
 * takes effect the next time each cell is bound. The selection overlay follows each record's
 * checked flag, and the unchecked marker follows the global image editing flag. No click listeners
 * are set here.
 */
package com.belririo.secretpro.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.util.ArrayList;

public class HideImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SecretFilePojo> mGridImageList;
    private LayoutInflater mInflater;
    /**
     * Shared by every cell; a height change swaps in a new object instead of changing this one.
     */
    private RelativeLayout.LayoutParams mImageViewLayoutParams;
    /**
     * Starts at 0, so the constructor's setItemHeight call only builds new params when it is given
     * a nonzero height.
     */
    private int mItemHeight = 0;
    /**
     * Kept only to be returned by getNumColumns.
     */
    private int mNumColumns = 0;

    public HideImageAdapter(Context context, ArrayList<SecretFilePojo> list, int numColumns, int itemHeight) {
        mContext = context;
        mGridImageList = list;
        mInflater = LayoutInflater.from(mContext);

        mImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setNumColumns(numColumns);
        setItemHeight(itemHeight);
    }


    @Override
    public int getCount() {
        return mGridImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGridImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not record ids.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_grid_hide_images_item, null);

            holder = new ViewHolder();
            holder.textviewId = convertView.findViewById(R.id.tv_Id);
            holder.imageviewImage = convertView.findViewById(R.id.img_img);
            holder.relativeLayoutSelect = convertView
                    .findViewById(R.id.rel_select_img);
            holder.imageviewUncheck = convertView.findViewById(R.id.img_un_chck);
            holder.imageCloud = convertView.findViewById(R.id.imgCloud);

            holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        try {
            holder.textviewId.setText("" + mGridImageList.get(position).getId());

            // Compares with mItemHeight because the shared params carry that height; a cell laid
            // out at 200 gets the new params once the height becomes 240.
            if (holder.imageviewImage.getLayoutParams().height != mItemHeight) {
                holder.imageviewImage.setLayoutParams(mImageViewLayoutParams);
            }

            if (Constants.IS_HIDE_IMAGE_EDITING) {
                holder.imageviewUncheck.setVisibility(View.VISIBLE);
            } else {
                holder.imageviewUncheck.setVisibility(View.GONE);
            }
            holder.imageCloud.setVisibility(View.GONE);
            // Points at the decrypted temp copy, not the encrypted store, so a missing temp file
            // shows the error drawable.
            String tempPath = Constants.SDCARD_PATH + "/SecretBox/.temp/Images/" + mGridImageList.get(position).getNewFilename();


            if (mGridImageList.get(position).isChecked()) {
                holder.relativeLayoutSelect.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the overlay's space, so the cell does not change size when
                // selection changes.
                holder.relativeLayoutSelect.setVisibility(View.INVISIBLE);
            }
            try {
                // Overriding both sides with mItemHeight and centre-cropping gives a square image,
                // e.g. 240 by 240 for height 240, that fills the cell.
                Glide.with(mContext).load("file:"+tempPath).apply(new RequestOptions().override
                        (mItemHeight,mItemHeight).centerCrop().placeholder(R.drawable.img_default_image).error(R.drawable.img_default_image)).into(holder.imageviewImage);
            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any failure while binding is logged, and the partly bound cell is still returned.
            e.printStackTrace();
        }

        return convertView;
    }


    public void setItemHeight(int height) {

        // Passing the current height does nothing, so no new params object is made.
        if (height == mItemHeight) {
            return;
        }

        mItemHeight = height;

        // Width fills the column and height is the given pixel count.
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);

    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public class ViewHolder {
        ImageView imageviewImage;
        ImageView imageviewUncheck;
        ImageView imageCloud;
        RelativeLayout relativeLayoutSelect;
        TextView textviewId;

    }
}
