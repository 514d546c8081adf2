package com.cydero.unity.ads;

import com.cydero.host.UnityMessages;

import java.util.List;
import java.util.stream.Collectors;

/** What the legacy ad tests share: the lines of one kind that reached Unity or a stand-in. */
final class LegacyAds {
    private LegacyAds() {
    }

    /** Printed lines that start with the prefix, the prefix left off. */
    static List<String> lines(UnityMessages printed, String prefix) {
        return printed.toString().lines().filter(line -> line.startsWith(prefix))
                .map(line -> line.substring(prefix.length())).collect(Collectors.toList());
    }
}
