/*
 * Defines four relationship states, each holding a numeric value from 0 to 3.
 */
package com.zenrinex.xiaogege.constant;

/**
 * 用户相关常量
 */
public class UserConstants {

    public enum RelationShip {
        Default(0),
        Followed(1),
        Follow_Him(2),
        Follow_Each_Other(3);
        private int value;

        private RelationShip(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Returns the same text as each constant's name; for example, Follow_Him (2) gives
            // "Follow_Him". The "Default" after the switch covers values outside 0–3.
            switch (value) {
                case 0:
                    return "Default";
                case 1:
                    return "Followed";
                case 2:
                    return "Follow_Him";
                case 3:
                    return "Follow_Each_Other";

                default:
                    break;
            }
            return "Default";
        }
    }
}
