/*
 * Three static, process-wide lists whose entries at the same index describe one row, so all three
 * must be kept the same length.
 */
package editimage.cutpaste.newimgfunapp.activities;

import java.util.ArrayList;

/**
 * The more-apps rows that AdapterDAta binds: each position gives a name, an icon (a path or URL
 * Glide can load) and a store link (a package id).
 */
public class AppDetail {
    public static ArrayList<String> Appname = new ArrayList<>();
    public static ArrayList<String> Appicon = new ArrayList<>();
    public static ArrayList<String> Applink = new ArrayList<>();
}
