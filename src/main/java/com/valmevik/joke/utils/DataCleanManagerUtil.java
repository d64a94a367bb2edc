/*
 * Recursive file-tree helpers: one deletes a file or a whole directory tree, one totals the byte
 * size of a folder's files, and one turns a byte count into a two-decimal string with a K, KB, MB,
 * GB or TB suffix, using 1024 per step.
 */
package com.valmevik.joke.utils;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManagerUtil {

    /**
     * describe: 递归删除
     */
    public static boolean deleteRecursive(final File root) {
        boolean result = false;
        // Plain files are deleted directly; a directory's children must all go first, because
        // File.delete fails on a non-empty directory.
        if ((root == null) || !root.isDirectory()) {
            result = root.delete();
        } else {
            for (final String f1 : root.list()) {
                // Stops at the first child that cannot be deleted and returns false, leaving the
                // remaining children and the directory in place.
                if (!deleteRecursive(new File(root, f1))) {
                    return result;
                }
            }
            result = root.delete();
        }
        return result;
    }


    /**
     * describe: 获取文件夹大小
     */
    public static long getFolderSize(final File folder) throws Exception {
        long size = 0;
        try {
            // Any exception, such as listFiles returning null for an unreadable path, is caught
            // and the total so far is returned, so the result can undercount.
            final File[] flist = folder.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Each subfolder recurses with its own catch, so a failure there only drops
                    // that subtree from the total.
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * describe: 格式化，便于阅读
     */
    public static String formatFileSize(double fileSize) {
        String fileSizeStr;

        final double kb = fileSize / 1024;
        // Below 1024 bytes the result is always "0K"; for example 500 gives "0K", while 1536 gives
        // 1.5 and then "1.50KB".
        if (kb < 1) {
            fileSizeStr = "0K";
            return fileSizeStr;
        }


        final double mb = kb / 1024;
        if (mb < 1) {
            // Building the BigDecimal from Double.toString rounds the printed decimal value, not
            // the binary expansion of the double.
            BigDecimal bnum = new BigDecimal(Double.toString(kb));
            bnum = bnum.setScale(2, BigDecimal.ROUND_HALF_UP);
            fileSizeStr = bnum.toPlainString() + "KB";
            return fileSizeStr;
        }

        final double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bnum = new BigDecimal(Double.toString(mb));
            bnum = bnum.setScale(2, BigDecimal.ROUND_HALF_UP);
            fileSizeStr = bnum.toPlainString() + "MB";
            return fileSizeStr;
        }
        final double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bnum = new BigDecimal(Double.toString(gb));
            bnum = bnum.setScale(2, BigDecimal.ROUND_HALF_UP);
            fileSizeStr = bnum.toPlainString() + "GB";
            return fileSizeStr;
        } else {
            // The BigDecimal here is built from the double itself, so its exact binary value is
            // what gets rounded to two places.
            BigDecimal bnum = new BigDecimal(tb);
            bnum = bnum.setScale(2, BigDecimal.ROUND_HALF_UP);
            fileSizeStr = bnum.toPlainString() + "TB";
            return fileSizeStr;
        }


    }

}
