/*
 * Classifies a path as an image only by a case-insensitive .gif, .jpg or .png suffix, without ever
 * reading the file.
 */
package com.peldadex.sdk.utlis;

/**
 * 对图片类型的文件进行筛选(包括GIF,JPG,PNG)
 *
 */
public class PeldadexImageFileter {
    public static boolean isImage(String path){
        // ".jpeg" and other extensions return false, and a null path throws NullPointerException
        // from toLowerCase.
        return  isGif(path) || isJpg(path) || isPng(path);
    }

    private static boolean isGif(String path){

        if(!path.toLowerCase().endsWith(".gif")){
            return false;
        }else{
            return true;
        }
    }

    private static boolean isJpg(String path){

        if(!path.toLowerCase().endsWith(".jpg")){
            return false;
        }else{
            return true;
        }
    }

    private static boolean isPng(String path){

        if(!path.toLowerCase().endsWith(".png")){
            return false;
        }else{
            return true;
        }
    }
}
