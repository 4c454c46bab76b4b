/*
 * Holds a level and three experience totals as plain int fields, nothing derived here.
 */
package com.zenrinex.xiaogege.model;

import com.vivo.push.NoPorGuard;

@NoPorGuard
public class UserExpModel {

    public int level;   //等级
    public int experience;   //剩余升级需要的总经验值
    public int has_finish_experience;   //等级经验换算,已经超过的部分总经验值
    public int process_experience;   //等级经验换算,当前等级升级需要的总经验值

}
