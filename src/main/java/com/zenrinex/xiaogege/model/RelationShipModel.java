package com.zenrinex.xiaogege.model;

/**
 * Carries only the relation code; the 0-3 meanings are listed below.
 */
public class RelationShipModel {

    //0非关注 1关注了 2被另一方关注 3互相关注
    public int relation;	//当前的关系

}
