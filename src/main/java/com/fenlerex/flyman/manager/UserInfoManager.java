/*
 * Lazily created singleton for session values. Nothing here is persisted, so every value is lost
 * when the process ends and must be set again after a restart.
 */
package com.fenlerex.flyman.manager;

import com.fenlerex.flyman.bean.LoginBean;

/**
 * Holds in memory the server time, the push registration id and the logged-in user.
 */
public class UserInfoManager {
    private static UserInfoManager manager;
    /**
     * Through this class, systemTime and registrationId can only be written and user can only be
     * read, so user reads null until something sets the field.
     */
    private long systemTime;
    private String registrationId;
    private LoginBean user;

    public static UserInfoManager getInstance() {
        if (manager == null) {
            synchronized (UserInfoManager.class) {
                if (manager == null) {
                    manager = new UserInfoManager();
                }
            }
        }
        return manager;
    }

    /**
     * 服务器时间（毫秒）
     */
    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    /**
     * 极光推送注册ID
     */
    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * 当前登录用户，未登录时为 null
     */
    public LoginBean getUser() {
        return user;
    }
}
