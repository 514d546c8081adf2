/*
 * Holds fixed values for Google sign-in. These are a lookup set of consumer mail-provider labels,
 * which choosePrimaryAccount uses to prefer personal addresses, an OAuth scope string, and the
 * request codes that route activity results. The set is built once from the array when the class
 * loads.
 */
package com.cydero.googleauth;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Constants {
    /**
     * Each entry is only the first label of an email domain, matched against a lowercased label.
     * Duplicates such as "gmx", "mail", "live" and "inbox" collapse to one entry in the set.
     */
    private static final String[] DOMAIN_EMAILS = {
        "gmail", "yahoo", "hotmail", "gmx", "googlemail", "mail", "web", "live", "aol", "gmx", "yandex", "me", "msn",
        "comcast", "lavabit", "sbcglobal", "safe-mail", "ymail", "mac", "qq", "gmx", "ya", "rambler", "o2", "abv",
        "freenet", "mailinator", "gmx", "cox", "rocketmail", "bk", "ukr", "163", "arcor", "mail", "list", "att",
        "aim", "inbox", "verizon", "126", "t-online", "free", "shaw", "wp", "btinternet", "iki", "mail", "fastmail",
        "seznam", "gmx", "bellsouth", "online", "live", "zoho", "tiscali", "pobox", "nym", "i2pmail",
        "earthlink", "tut", "libero", "juno", "hush", "snkmail", "charter", "sina", "riseup",
        "centrum", "mit", "inbox", "i", "telus", "telia", "telenet", "optonline", "klzlk", "sharedaddy",
        "rochester", "prime", "tlen", "sporktronics", "spamgourmet", "inbox", "hmamail", "email", "bluewin",
    };

    /**
     * HashSet gives constant-time contains for the per-account domain check.
     */
    public static final Set<String> DOMAIN_EMAILS_SET = new HashSet<String>(Arrays.asList(DOMAIN_EMAILS));

    /**
     * Two profile/email scopes, separated by a space, after the "oauth2:" prefix.
     */
    public static final String AUTH_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";

    /**
     * These request codes are matched by value in createOnActivityResultListener's switch, so they
     * must stay distinct from each other.
     */
    public static final int ACCOUNT_PICKER = 2;
    public static final int GOOGLE_PLAY_SERVICES_USER_RECOVERABLE = 11;
    public static final int USER_RECOVERABLE_AUTH = 5;
}
