/*
 * Binds hidden document records to list rows that show the name, the size with its unit, an icon
 * picked from the file extension and a selection checkbox. Each row's checked state lives on its
 * record in the list the caller passed in, so toggling here changes the caller's data. While the
 * global document editing flag is set, tapping the row or its checkbox flips that record's checked
 * flag, recounts the checked records and tells the listener whether every item is now selected.
 * Otherwise a row tap decrypts the stored document into a temporary file and opens it through the
 * utility class.
 */
package com.belririo.secretpro.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belririo.secretpro.R;
import com.belririo.secretpro.interfacedata.AdaptersListnerInterface;
import com.belririo.secretpro.myutils.MyAppUtility;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.SecretDocPojo;
import com.belririo.secretpro.pojos.SecretFilePojo;

import java.io.File;
import java.util.ArrayList;

public class HiddenDocumentAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Same list object the caller holds, so selection changes made here show up there and the
     * reverse.
     */
    ArrayList<SecretFilePojo> mDocuments;
    /**
     * Told about every selection change, with a flag that is true only when all rows are checked.
     */
    AdaptersListnerInterface adaptersListnerInterface;

    public HiddenDocumentAdapter(Context context, ArrayList<SecretFilePojo> documents,AdaptersListnerInterface adaptersListnerInterface) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mDocuments = documents;

        this.adaptersListnerInterface=adaptersListnerInterface;
    }

    @Override
    public int getCount() {
        return  mDocuments.size();
    }

    @Override
    public Object getItem(int position) {
        return mDocuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the record itself rather than its position.
        return mDocuments.get(position).getId();
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder ;
        // A recycled row brings back its ViewHolder through the tag, so everything below (text,
        // icon, checkbox visibility and state, and both click listeners) is reset for the new
        // position.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.raw_doc_list_item, null);
            holder = new ViewHolder();


            holder.imageThumb = convertView.findViewById(R.id.imgThumb);
            holder.checkThumb = convertView.findViewById(R.id.chkBoxSelect);
            holder.textTitle = convertView.findViewById(R.id.tvTitle);
            holder.textSize = convertView.findViewById(R.id.tvSize);

            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder) convertView.getTag();
        }

        holder.textTitle.setText(""+ mDocuments.get(position).getFilename());
        // Size and unit are joined by one space, so a size of 12 with unit KB shows as "12 KB".
        holder.textSize.setText(mDocuments.get(position).getSize()+" "+ mDocuments.get(position).getStrMemoryType());

        if(Constants.IS_HIDE_DOCUMENT_EDITING){
            holder.checkThumb.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkbox's space, so the row layout does not shift when editing
            // mode changes.
            holder.checkThumb.setVisibility(View.INVISIBLE);
        }
        if(mDocuments.get(position).isChecked()){
            holder.checkThumb.setChecked(true);
        } else {
            holder.checkThumb.setChecked(false);
        }
        // Built once when the row is bound, so the timestamp reflects bind time, not tap time; a
        // timestamp of 1000 and stored name a.enc give .../.temp/Documents/1000_a.enc.
        final String tempUrl = Constants.SDCARD_PATH+"/SecretBox/.temp/Documents/"+System.currentTimeMillis()+"_"+mDocuments.get(position).getNewFilename();
        holder.imageThumb.setImageResource(SecretDocPojo.getIconResource(mDocuments.get(position).getExtension()));

        holder.checkThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the record's flag, not the widget's, then sets the widget to
                // match so both stay in step.
                if(mDocuments.get(position).isChecked()){
                    holder.checkThumb.setChecked(false);
                    mDocuments.get(position).setChecked(false);
                } else {
                    holder.checkThumb.setChecked(true);
                    mDocuments.get(position).setChecked(true);
                }


                // Counts all records after each toggle: with 3 of 3 checked the listener gets
                // true, with 2 of 3 it gets false.
                int count=0;
                for (int i=0;i<mDocuments.size();i++){
                    if(mDocuments.get(i).isChecked()){
                        count++;
                    }
                }

                if(count==mDocuments.size()){
                    adaptersListnerInterface.onItemCheckChanged(mContext,position,true);
                }else {
                    adaptersListnerInterface.onItemCheckChanged(mContext,position,false);

                }

            }
        });



        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In editing mode a row tap behaves exactly like a tap on the checkbox.
                if(Constants.IS_HIDE_DOCUMENT_EDITING){
                    if(mDocuments.get(position).isChecked()){
                        holder.checkThumb.setChecked(false);
                        mDocuments.get(position).setChecked(false);
                    } else {
                        holder.checkThumb.setChecked(true);
                        mDocuments.get(position).setChecked(true);
                    }


                    int count=0;
                    for (int i=0;i<mDocuments.size();i++){
                        if(mDocuments.get(i).isChecked()){
                            count++;
                        }
                    }
                    if(count==mDocuments.size()){
                        adaptersListnerInterface.onItemCheckChanged(mContext,position,true);
                    }else {
                        adaptersListnerInterface.onItemCheckChanged(mContext,position,false);

                    }
                } else {
                    // The temp folder must exist before decryption writes the file into it.
                    MyAppUtility.createDirectory("/SecretBox/.temp/Documents");
                    try {
                        File filePath = new File(tempUrl);
                        // The content URI for the temp file is passed on together with the
                        // encrypted source under SecretBox/Documents, a generic application MIME
                        // type and the document category.
                        Uri photoURI = MyAppUtility.getUriForFile(mContext, filePath);
                        MyAppUtility.cryptoDecryptionForPlay(tempUrl,Constants.SDCARD_PATH + "/SecretBox/Documents/"+mDocuments.get(position).getNewFilename(),mContext,photoURI,"application/*",true,mDocuments.get(position).getNewFilename(),Constants.DOCUMENT);

                    }catch (SecurityException e)
                    {
                        // A SecurityException ends the tap with a message.
                        e.printStackTrace();
                        Toast.makeText(mContext, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of one row so a rebind skips the findViewById lookups.
     */
    public class ViewHolder{
        TextView textTitle;
        ImageView imageThumb;
        CheckBox checkThumb;
        TextView textSize;
    }

}
