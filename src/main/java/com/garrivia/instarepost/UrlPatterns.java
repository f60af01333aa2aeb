/*
 * Holds unanchored regexes matched anywhere in a link, so a scheme before the host doesn't matter.
 */
package com.garrivia.instarepost;

import java.util.regex.Pattern;

/**
 * Deep link prefixes. Splitting a link by one of them leaves what follows the prefix at index 1.
 */
public class UrlPatterns {
    public static Pattern referralPattern = Pattern.compile("linkhost\\.example/referralurl/");
    public static Pattern sharePattern = Pattern.compile("linkhost\\.example/share/");
    /**
     * This one doesn't match openurl2 links, since it needs a slash right after openurl.
     */
    public static Pattern openUrlPattern = Pattern.compile("linkhost\\.example/openurl/");
    public static Pattern openUrl2Pattern = Pattern.compile("linkhost\\.example/openurl2/");
    public static Pattern openUrlExternallyPattern = Pattern.compile("linkhost\\.example/openurlexternally/");
}
