/*
 * Maps a drawable name, cut at its first dot so "smile.png" becomes "smile", to the int value of
 * the static field with that name on R.drawable, read by reflection; a null name or a name with no
 * matching field gives 0.
 */
package com.valmevik.joke.utils;

import com.valmevik.joke.R;

import java.lang.reflect.Field;

public class DrawableUtil {

    //根据名字获得 drawable 资源的ID，找不到时返回0
    public static int getDrawableResId(String drawableName){
        int id = 0;
        if (drawableName != null) {
            if (drawableName.indexOf(".") != -1) {
                drawableName = drawableName.substring(0, drawableName.indexOf("."));
            }
            try {
                Field field = R.drawable.class.getDeclaredField(drawableName);
                id = field.getInt(null);
            } catch (Exception e) {

            }
        }
        return id;
    }
}
