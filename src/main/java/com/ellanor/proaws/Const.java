package com.ellanor.proaws;

/**
 * Shared user-facing message strings for sync status.
 */
public class Const {

    /*
         message for sync in progress
    */
    public static final String SYNC_RUN_MESSAGE = "Sync is already running";

    /*
         message for sync folder does not exist
    */
    public static final String SYNC_FOL_NOT_EXIST = "Sync folder does not exist";
}
