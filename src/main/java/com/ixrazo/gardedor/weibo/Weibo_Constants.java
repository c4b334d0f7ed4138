/*
 * Holds the fixed OAuth 2.0 settings for Weibo authorization: the callback page, the
 * comma-separated permission scope and the app key.
 */
package com.ixrazo.gardedor.weibo;

public class Weibo_Constants {

    /** 
     * 授权回调页。
     */
    public static final String REDIRECT_URL = "http://app.example/user/weibo";


    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个权限用逗号分隔。
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
        
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY"; // 填入自己申请的 App Key
}
