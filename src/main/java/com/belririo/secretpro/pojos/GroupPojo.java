/*
 * Describes a contact group by id, name, block type id and template id. Its member contacts are
 * not stored on the object but fetched from the app database through the group id whenever they
 * are asked for.
 */
package com.belririo.secretpro.pojos;

import com.belririo.secretpro.svmydb.MyDatabaseFun;

import java.util.ArrayList;

public class GroupPojo {

    private int mTempId;
    private int mGrpId;
    private int mBlockTypId;
    private String mGrpName;

    /**
     * Static, so one list is shared by the whole process rather than held per group; nothing in
     * this class fills it.
     */
    public static ArrayList<GroupPojo> mGroupPojoList;

    public GroupPojo() {
        super();
    }
    /**
     * The argument order (group id, name, block type id, template id) differs from the field
     * order, so positional calls must follow this signature.
     */
    public GroupPojo(int mGrpId, String mGrpName, int mBlockTypId, int mTempId) {
        this.mGrpId = mGrpId;
        this.mGrpName = mGrpName;
        this.mBlockTypId = mBlockTypId;
        this.mTempId = mTempId;
    }

    /**
     * Queries the database on every call using the current mGrpId, so the result is not cached and
     * follows setGroupId.
     */
    public ArrayList<PrivateContactsPojo> getContactsList() {
        return MyDatabaseFun.getConByGroupId(mGrpId);
    }
    public int getGroupId() {
        return mGrpId;
    }


    public void setBlockTypeId(int mBlockTypId) {
        this.mBlockTypId = mBlockTypId;
    }

    public int getTemplateId() {
        return mTempId;
    }

    public void setTemplateId(int mTempId) {
        this.mTempId = mTempId;
    }

    public void setGroupId(int mGrpId) {
        this.mGrpId = mGrpId;
    }

    public String getGroupName() {
        return mGrpName;
    }

    public void setGroupName(String mGrpName) {
        this.mGrpName = mGrpName;
    }

    public int getBlockTypeId() {
        return mBlockTypId;
    }

}
