// Stand-in for the Fuse Powered SDK (an ad network, not rebuilt here; see README): a player's
// gender by its number.
package com.zalvebex.player;

public enum Gender {
    MALE(1), FEMALE(2), UNKNOWN(3);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public static Gender fromValue(int value) {
        for (Gender gender : values()) {
            if (gender.value == value) return gender;
        }
        return UNKNOWN;
    }
}
