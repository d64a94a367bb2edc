/*
 * Caches GIF bytes as files in one directory, on external storage when it is mounted and otherwise
 * under the app's cache directory. The constructor only stores the cache path in a static field,
 * so an instance must be created before any static call runs while storage is unmounted. Every
 * other method is static and works out the directory again on each call. saveGifFile first runs
 * cleanOldGifs, which deletes at most one file, the oldest, once the directory holds 10 MB or
 * more, and then writes the new file. The read, exists and size methods find files by name in the
 * same directory.
 */
package com.valmevik.joke.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class GifFileUtils {

    /**
     * Read once, when the class loads, and not updated afterwards.
     */
    private static String externalDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Static but set by the constructor, so every new instance overwrites the value for all
     * callers.
     */
    private static String cacheDir = null;

    private static final String GIF_DIR_NAME = "/gifimage";

    // 缓存大小 10mb
    private static final int cacheLimitMb = 10;

    public GifFileUtils(Context context) {
        cacheDir = context.getCacheDir().getPath();
    }

    /** 
     * 获得GIF存放目录 
     * @return 
     */  
    private static String getGifDirectory() {
        String gifDir;  
        // Mount state is checked on every call, so the directory can change between calls, and a
        // file saved in one place is not found in the other.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            gifDir = externalDir +GIF_DIR_NAME;
        } else {
            gifDir = cacheDir + GIF_DIR_NAME;
        }
        return gifDir;  
    }
  

    /** 
     * 保存GIF图像byte数组到GIF存放目录
     * @param gifName
     * @param imgByte
     * @throws IOException
     */  
    public static void saveGifFile(String gifName, byte[] imgByte) throws IOException {
        cleanOldGifs();  
        if (imgByte != null) {
            String gifDir = getGifDirectory();
            File dir = new File(gifDir);
            if(!dir.exists()) {
                // mkdir, unlike mkdirs, does not create missing parent directories.
                dir.mkdir();
            }
            File file = new File(gifDir + File.separator + gifName);
            // An existing file with this name is kept here and then truncated and overwritten when
            // the stream opens.
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            try {
                os.write(imgByte);
                os.flush();
            } catch (Exception e) {
                // On a write error the partial file is deleted and the exception is rethrown to
                // the caller.
                file.delete();
                throw e;
            }finally{
                if(os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
        }  
    }  
  
    /** 
     * 从GIF存放目录中获取gif文件 
     * @param gifName 
     * @return 
     */  
    public static byte[] readGifFile(String gifName) {
        FileInputStream is = null;
        byte[] imgByte = null;
        try {
            is = new FileInputStream(getGifDirectory() + File.separator + gifName);
            // available() is used as the buffer size; a missing or unreadable file is caught and
            // gives null.
            imgByte = new byte[is.available()];
            is.read(imgByte);  
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgByte;  
    }  
  
    
    
    /** 
     * 检查该gif是否存在 
     * @param gifName 
     * @return 
     */  
    public static boolean gifFileExists(String gifName) {
        File file = new File(getGifDirectory() + File.separator + gifName);
        return file.exists();  
    }  
      
    /** 
     * 获取某一个文件大小 
     * @param gifname 
     * @return 
     */  
    public static long getGifFileSize(String gifname) {
        // File.length returns 0 for a file that does not exist.
        long fileSize = new File(getGifDirectory() + File.separator + gifname).length();
        return fileSize;  
    }  
    
    
    /** 
     * 如果缓存大小达到限制大小，清除最老的缓存图像文件 
     */  
    public static void cleanOldGifs() {  
        File cacheDir = new File(getGifDirectory());
        if(cacheDir.exists() && cacheDir.isDirectory()) {
            String[] filelist = cacheDir.list();
            long cacheUsage = 0;
            for(int i = 0; i < filelist.length; i++){
                // Each file is truncated to whole KB before summing, so files under 1 KB count as
                // 0. Example: ten files of 1,100,000 bytes give 1074 KB each, 10740 KB in total,
                // and 10740/1024 = 10 MB, which meets the limit.
                cacheUsage += new File(cacheDir, filelist[i]).length()/1024;  
            }  
            // 如果大于限制调用图片清除方法  
            if(cacheUsage/1024 >= cacheLimitMb) {  
                String filename = null;  
                // Starting from the directory's own lastModified means only files older than the
                // directory qualify; if none are older, filename stays null and nothing is
                // deleted.
                long lastMod = cacheDir.lastModified();  
                for(int i = 0; i < filelist.length; i++){
                    File file = new File(cacheDir, filelist[i]);  
                    if(file.lastModified() < lastMod){
                        lastMod = file.lastModified();  
                        filename = filelist[i];  
                    }  
                }  
                if(filename != null) {
                    (new File(cacheDir, filename)).delete();
                }  
            }  
        }  
    }  
  
}
