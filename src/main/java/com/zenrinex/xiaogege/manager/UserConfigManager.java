/*
 * Class that cannot be created, because its constructor is private, and that declares no members.
 */
package com.zenrinex.xiaogege.manager;

/**
 * 用户相关配置信息
 */
public class UserConfigManager {

    private UserConfigManager() {
    }
}
