/*
 * Binds a list of PrivateContactsPojo rows into list rows that show name, number, internal id, the
 * phone contact's photo and an icon for the row's block type. getView recycles rows through
 * ViewHolder. In search mode (any type other than 0) it passes name and number through highlight
 * so keyword matches are coloured. The photo is read from the Contacts provider by
 * getByteContactPhoto on every bind, with a default drawable when none is found. The list is kept
 * by reference, not copied, so the caller's later changes to it are what the adapter shows.
 */
package com.belririo.secretpro.view.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.secretpro.R;
import com.belririo.secretpro.pojos.Constants;
import com.belririo.secretpro.pojos.PrivateContactsPojo;

import java.io.ByteArrayInputStream;
import java.text.Normalizer;
import java.util.ArrayList;

public class PrivateContactAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PrivateContactsPojo> mContactList;
    private LayoutInflater mInflater;
    private String mKeyword;
    private int mType;


    /**
     * Plain-list constructor: type 0 leaves mKeyword null, which works only because getView never
     * calls highlight when mType is 0.
     */
    public PrivateContactAdapter(Context mContext, ArrayList<PrivateContactsPojo> mContactList) {
        this.mContext = mContext;
        this.mContactList = mContactList;
        mInflater = LayoutInflater.from(mContext);
        mType = 0;

    }

    /**
     * Search constructor: any type other than 0 turns on highlighting, so keyword must not be
     * null, since highlight calls length() on it.
     */
    public PrivateContactAdapter(Context mContext, ArrayList<PrivateContactsPojo> mContactList, int type, String keyword) {
        this.mContext = mContext;
        this.mContactList = mContactList;
        mInflater = LayoutInflater.from(mContext);
        mKeyword = keyword;
        mType = type;
    }

    @Override
    public int getCount() {
        return mContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so a given contact's id changes when the list is reordered or
        // shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.raw_contacts_list_item, null);
            holder = new ViewHolder();
            holder.textviewName = convertView.findViewById(R.id.tv_contact_name);
            holder.textviewNumber = convertView.findViewById(R.id.tv_contact_number);
            holder.imageviewContact = convertView.findViewById(R.id.imgContactPic);
            holder.imageviewBlock = convertView.findViewById(R.id.imgBlockImg);
            holder.textviewId = convertView.findViewById(R.id.tv_ContactId);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mType == 0) {
            // The "" + prefix turns a null name or number into the text "null" instead of passing
            // null to setText.
            holder.textviewName.setText("" + mContactList.get(position).getUserName());
            holder.textviewNumber.setText("" + mContactList.get(position).getNumber());
        } else {
            holder.textviewName.setText(highlight(mContactList.get(position).getUserName()));
            holder.textviewNumber.setText(highlight(mContactList.get(position).getNumber()));
        }

        holder.textviewId.setText("" + mContactList.get(position).getId());

        // The provider query and bitmap decode run on each bind, on the thread that calls getView.
        Bitmap contactImageBitmap = getByteContactPhoto(mContactList.get(position).getPhoneContactId());
        if (contactImageBitmap != null) {
            holder.imageviewContact.setImageBitmap(contactImageBitmap);
        } else {
            holder.imageviewContact.setImageResource(R.drawable.img_contacts_default_user);
        }

        // Each check sets the icon only when its value matches; the literal 3 selects the hang-up
        // icon.
        int blockValue = mContactList.get(position).getBlockTypeId();

        if (blockValue == Constants.ALLOW) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_answerit));
        }
        if (blockValue == Constants.MUTE) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_mute_it));
        }
        if (blockValue == Constants.AUTO_REPLY_WITH_MESSAGE) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_autoreply_with_message));
        }
        if (blockValue == 3) {
            holder.imageviewBlock.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_hang_up));
        }


        return convertView;
    }

    // Colours every accent-insensitive, lower-cased occurrence of the keyword in the text.
    @SuppressLint("NewApi")
    private CharSequence highlight(String text) {
        // An empty keyword returns the text unchanged, with no span.
        if (mKeyword.length() <= 0) {
            return text;
        }

        // Only the text is cleaned, so the keyword must already be lower-case and accent-free to
        // match. For example, "José" becomes "jose", and the keyword "jos" is found at 0.
        String cleanedText = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase();
        int position = cleanedText.indexOf(mKeyword);
        if (position < 0) {
            return text;
        }

        Spannable spanText = new SpannableString(text);
        while (position >= 0) {
            // Indexes are found in cleanedText but applied to the original text. Clamping to
            // text.length() keeps setSpan within bounds. With "José" and "jos", the span covers 0
            // to 3.
            int start = Math.min(position, text.length());
            int end = Math.min(position + mKeyword.length(), text.length());
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#2ea0d5")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The next search starts at the end of the current match, so matches never overlap,
            // and the loop stops when indexOf returns -1.
            position = cleanedText.indexOf(mKeyword, end);
        }

        return spanText;
    }


    /**
     * Returns the decoded photo, or null when the id is not numeric (a null id also throws
     * NumberFormatException in Long.parseLong), the query gives no cursor, there is no row, or the
     * blob is null.
     */
    public Bitmap getByteContactPhoto(String contactId) {
        try {

            Uri person = ContactsContract.Contacts.CONTENT_URI;
            Uri photoUri = Uri.withAppendedPath(ContentUris.withAppendedId(person, Long.parseLong(contactId))
                    , ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            Cursor cursor = mContext.getContentResolver()
                    .query(photoUri, new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);

                    if (data != null) {
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
                        return BitmapFactory.decodeStream(inputStream);

                    }
                }
            } finally {
                // The finally block closes the cursor on every path, including the early return of
                // a decoded bitmap.
                cursor.close();
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Holds a row's child views so that getView looks them up only once per inflated row.
     */
    public class ViewHolder {

        TextView textviewName, textviewNumber, textviewId;
        ImageView imageviewContact, imageviewBlock;

    }
}
