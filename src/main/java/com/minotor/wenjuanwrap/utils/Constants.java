package com.minotor.wenjuanwrap.utils;

import com.minotor.wenjuanwrap.models.ProjectFilterResult;
import com.minotor.wenjuanwrap.network.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide constants. The page URLs are taken from Api.getBaseUrl() when this class is first used,
 * which is after MyApplication has set the base URL.
 */
public class Constants {

    /**
     * Appended to the package name, it gives the FileProvider authority declared in the manifest.
     */
    public static final String SUFFIX_FILE_PROVIDER = ".fileprovider";

    /**
     * The filter chosen on each tab of the project list, by tab key; cleared on logout.
     */
    public static final Map<String, ProjectFilterResult> projectFilterResultMap = new HashMap<>();

    /**
     * Template feedback page; replaced by the address the app settings answer carries.
     */
    public static String FEEDBACK_URL = Api.getBaseUrl() + "/m/projectlib/feedback/";

    /**
     * About project review.
     */
    public static final String ABOUT_URL = Api.getBaseUrl() + "/m/audit/about/";

    public static final String SURVEY_URL = Api.getBaseUrl() + "/m/survey/";

    public static final String MY_BEANS_URL = Api.getBaseUrl() + "/m/beans/";

    /**
     * How to use an exchange code.
     */
    public static final String EXCHANGE_CODE_URL = Api.getBaseUrl() + "/m/exchange_code/help/";
}
