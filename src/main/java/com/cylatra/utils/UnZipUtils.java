/*
 * Gives the paths where the customized logo zip is stored and unpacked under the app's files
 * directory, and unpacks or deletes such files. Each path getter builds on the one before it, so
 * the logo image always sits inside the unpack directory.
 */
package com.cylatra.utils;

import com.cylatra.app.NetMettingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 定制Logo的zip下载路径、解压目录与解压
 */
public class UnZipUtils {

    private static final String LOGO_ZIP_NAME = "customized_logo.zip";
    private static final String LOGO_DIR_NAME = "customized_logo";
    private static final String LOGO_IMAGE_NAME = "logo.png";

    /**
     * The downloaded zip, in the app's files directory.
     */
    public static String getZipFileString() {
        return NetMettingApplication.getAppContext().getFilesDir().getPath() + File.separator + LOGO_ZIP_NAME;
    }

    /**
     * The unpack directory, ending with a separator.
     */
    public static String getOutPathString() {
        return NetMettingApplication.getAppContext().getFilesDir().getPath() + File.separator + LOGO_DIR_NAME + File.separator;
    }

    /**
     * The logo image inside the unpack directory.
     */
    public static String getCustomizedLogoPath() {
        return getOutPathString() + LOGO_IMAGE_NAME;
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file, which ends the recursion there. Children go
        // first because a directory must be empty before delete can succeed, and the result
        // reports only the top-level delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * Unpacks every entry of the zip under outPathString, creating folders as needed. An entry
     * that would land outside outPathString throws.
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        File outDir = new File(outPathString);
        outDir.mkdirs();
        // Canonical form with a trailing separator, so a sibling such as customized_logo2 fails
        // the prefix check and any ".." in entry names is resolved before comparing.
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        try {
            ZipEntry zipEntry;
            byte[] buffer = new byte[1024];
            while ((zipEntry = inZip.getNextEntry()) != null) {
                File file = new File(outDir, zipEntry.getName());
                // e.g. an entry named ../x.png resolves into the files directory, which lacks the
                // prefix, so unpacking stops with an IOException; entries written before it stay
                // on disk.
                if (!file.getCanonicalPath().startsWith(outCanonical)) {
                    throw new IOException("zip entry outside the output folder: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // A zip may list a file before its folder entry, or without one, so the parent
                    // folder is created here as well.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                }
            }
        } finally {
            inZip.close();
        }
    }
}
