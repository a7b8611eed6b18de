/*
 * Holds server base addresses and fixed web links as static fields, and builds share URLs by
 * joining a base domain, a path and URL-encoded query parameters. DO_MAIN, CLOUD_DO_MAIN and
 * DO_MAIN_PAY start empty and are public mutable fields, so the getters return whatever was
 * assigned before they are called.
 */
package com.abc.agency.baseapi;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Env {

    /**
     * Copied from BuildConfig.DEBUG at class load but still writable; it switches
     * getAboutVersion() and getCourseShareUrl().
     */
    public static boolean isDebug = BuildConfig.DEBUG;
    public static String DO_MAIN = "";
    public static String CLOUD_DO_MAIN = "";
    public static String BS_WEB = "https://ops.penvendor.example/";
    public static String DO_MAIN_PAY = "";
    public static final String BS_USER_AGREEMENT = "https://www.penvendor.example/pages/licence/bsclassmember.html";
    public static final String BS_PRIVACY = "https://www.penvendor.example/pages/licence/bsclassprivacy.html";
    public static final String BS_AGREEMENT = "https://www.penvendor.example/agreement.html";
    public static final String TEST_SHARE_BASE_URL = "http://webapi-test.penvendor.example/h5/courseshare/index.html";

    public static String getShareApi(int courseId, String title, String img) {
        return DO_MAIN + "invitation/index.html?" + getShareParams(courseId, title, img);
    }

    public static String getClassShareApi(int id,String className){
        return DO_MAIN + "webh5/class.html?" + getClassShareParams(id,className);
    }

    private static String getShareParams(int courseId, String title, String img) {
        String string = "";

        try {
            // URLEncoder turns spaces into '+', which the next line rewrites to %20, e.g. title
            // "Math 101" gives "title=Math%20101". A literal '+' in the title is encoded as %2B
            // first, so it survives. img is not encoded, so any '+' in it also becomes %20.
            string = "courseId=" + courseId + "&title=" + URLEncoder.encode(title, "utf-8") + "&img=" + img;
            string = string.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            // On failure the method returns an empty string, so the caller's URL ends with a bare
            // '?'.
            CrashReport.postCatchedException(e);
        }
        return string;
    }

    private static String getWeikeShareParams(int id,String title,String img){
        String string = "";
        try {
            string = "id=" + id + "&title=" + URLEncoder.encode(title, "utf-8") + "&img=" + img;
            string = string.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            CrashReport.postCatchedException(e);
        }
        return string;
    }

    private static String getClassShareParams(int id,String className){
        String string = "";
        try {
            string = "id=" + id+"&classname=" + URLEncoder.encode(className,"utf-8") ;
            string = string.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            CrashReport.postCatchedException(e);
        }
        return string;
    }


    public static String getNodeApiServerPrefix() {
            return DO_MAIN;
    }

    public static String getPayNodeApiServerPrefix() {
        return DO_MAIN_PAY;
    }

    public static String getCloudAddress() {
        return CLOUD_DO_MAIN;
    }

    public static String getAboutVersion() {
        if (isDebug) {
            return "-Debug";
        } else {
            return "";
        }
    }

    public static String getWeiKeShare(int id) {
        return DO_MAIN + "webh5/teacher/index.html?id=" + id;
    }

    public static String getCourseShareUrl() {
        // Debug builds share the fixed test page instead of a page under DO_MAIN.
        if (isDebug) {
            return TEST_SHARE_BASE_URL;
        }
        return DO_MAIN + "h5/courseshare/index.html";
    }
}
