/*
 * String tags that name RxBus event channels, so a poster and its subscribers refer to the same
 * constant.
 */
package com.abc.agency.baseapi;

public class Event {
    public static final String TAG =  "Rxbus_Event";
    public static final String IM_GROUP_ID = "IM_GROUP_ID";

    public static final String INSERT_NOTE = "insert_note";
    public static final String UPDATE_NOTE = "update_note";
    public static final String PUSH_SECTION = "push_section";
    public static final String CONVERSATION_REMOVE = "conversation_remove";
    public static final String ALL_UNREAD = "AllUnRead";
    public static final String MAKE_ALL_READ = "MAKE_ALL_READ";
    /**
     * Posted by BaseApiApp.setAppGoBackGround with a Boolean payload: true once the last started
     * activity stops, false when any activity starts or when a stop leaves others still started.
     */
    public static final String BACK_GROUND = "BACK_GROUND";
    public static final String SYNC_ING = "sync_ing";
    public static final String SYNC_END = "sync_end";
    public static final String SYSTEM_NEW_FRIEND = "system_new_friend";
    public static final String SYSTEM_CHANGE_AGENCY = "system_change_agency";

    public static final String WEI_KE_SAVE = "wei_ke_save";


    public static final String CONVERSATION_EVENT = "ConversationEvent";
    public static final String REFRESH_CONERSION = "refresh_conersion";

    public static final String WX_PAY_RESULT = "WX_PAY_RESULT";

    public static final String WEI_KE_EDIT_SUCCESS = "wei_ke_edit_success";

    public static final String ADD_WEIKE = "ADD_WEIKE";
    public static final String PUSH_WEIKE = "PUSH_WEIKE";

    public static final String PUSH_UPLOAD_PROGRESS = "PUSH_UPLOAD_PROGRESS";



}
