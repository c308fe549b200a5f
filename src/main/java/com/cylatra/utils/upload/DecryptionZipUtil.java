/*
 * Writes and reads password-protected AES zip archives through the winzipaes encrypter and
 * decrypter, which use BouncyCastle. zip stores each given file as a top-level entry under its
 * bare file name and closes the archive in every case. unzip creates the output directory and then
 * handles each entry in turn. For each entry it checks that the resolved path stays inside that
 * directory, creates the entry's subfolders and extracts it with the password.
 */
package com.cylatra.utils.upload;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * AES-encrypted zip helpers. Neither public method throws: I/O and format errors are printed, and
 * unzip then returns false.
 */
public class DecryptionZipUtil {
    /**
     * 压缩文件为zip文件
     *
     * @param resFile 待压缩文件
     * @param zipsrc  压缩后zip的路径
     * @param secret  压缩密码
     */
    public static void zip(List<File> resFile, String zipsrc, String secret) {
        AESEncrypterBC aesEncrypterBC = new AESEncrypterBC();
        AesZipFileEncrypter zen = null;
        try {
            // If the constructor throws, zen stays null, so the finally block has nothing to
            // close.
            zen = new AesZipFileEncrypter(zipsrc, aesEncrypterBC);
            doZip(resFile, zen, "",secret);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zen != null) {
                    // This runs even when adding a file failed part way, so the archive handle is
                    // always released.
                    zen.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the file name is used as the entry name, so folder structure is dropped and the archive
     * is flat.
     */
    private static void doZip(List<File> resFile, AesZipFileEncrypter zenRoot, String root,String secret) throws IOException {
        for (int i = 0; i < resFile.size(); i++) {
            zenRoot.add(resFile.get(i),resFile.get(i).getName(),secret);
        }
    }

    /**
     * 用于解压目录和文件
     *
     * @param zipfiles 待解压文件
     * @param outPath  解压后存放目录
     * @param secret   解压密码
     * @return 全部解压成功返回true
     */
    public static boolean unzip(String zipfiles, String outPath, String secret) {
        // mkdir creates only the last level, so the parent of outPath must already exist.
        File unzipfileStrdir = new File(outPath);
        if (!unzipfileStrdir.exists()) {
            unzipfileStrdir.mkdir();
        }
        AESDecrypterBC decrypterBC = new AESDecrypterBC();
        AesZipFileDecrypter zipFile = null;
        try {
            zipFile = new AesZipFileDecrypter(new File(zipfiles), decrypterBC);
            // charset is a static field, so this setting applies to every decrypter in the
            // process. It is set before getEntryList reads the entry names.
            AesZipFileDecrypter.charset = "utf-8";//不设置会解压出乱码
            List<ExtZipEntry> entryList = zipFile.getEntryList();
            for (ExtZipEntry item : entryList) {
                String entryName = item.getName();
                // This keeps the name up to and including the last separator: with separator "/",
                // "logs/a.txt" gives "logs/". A name with no separator gives "", because
                // lastIndexOf returns -1 and adding 1 gives 0.
                entryName = entryName.substring(0, entryName.lastIndexOf(File.separator) + 1);//获取文件在压缩包内目录
                String outPathName = (outPath + File.separator + item.getName());//解压文件的目标位置
                File outFile = new File(outPathName);
                // The check runs before mkdirs and extraction. An entry such as "../x" that
                // resolves outside outPath therefore stops the whole unzip before anything is
                // written for it, while earlier entries stay extracted.
                if (!isInsideDir(unzipfileStrdir, outFile)) {
                    throw new IOException("Entry is outside of the target dir: " + item.getName());
                }
                new File(outPath, entryName).mkdirs();
                zipFile.extractEntry(item, outFile, secret);
            }
            // Reached only when every entry was extracted without an exception; an archive with no
            // entries also returns true.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added trailing separator stops a
     * sibling such as /out2/f from matching /out. With dir /out, /out/a/b.txt passes, while
     * /out/../x becomes /x and fails.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return target.getCanonicalPath().startsWith(dirPath);
    }

    public static void main(String[] args) {
        new File("F:\\aa\\xx");
    }
}
