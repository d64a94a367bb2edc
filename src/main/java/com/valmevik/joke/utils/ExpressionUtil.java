/*
 * Turns text that contains emoticon names into a SpannableString in which each match is shown as
 * an image. getExpressionSpannable compiles the pattern case-insensitively and calls
 * replaceExpressions from index 0. Each call takes the first match at or after start, reads the
 * field with exactly the matched text from R.drawable, attaches an ImageSpan, and recurses from
 * the end of that match. Any exception ends the scan and is logged, and spans already set stay in
 * place.
 */
package com.valmevik.joke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;

import com.valmevik.joke.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析工具类
 */
public class ExpressionUtil {

    /**
     * describe: 遍历输入内容中的文字和表情图片进行比较并放入spannableString 中
     *
     * @param context         上下文
     * @param spannableString 存放内容的spannableString
     * @param patten          表情模式匹配
     * @param start           读取内容的下标
     * @throws Exception      反射获取表情资源失败时抛出
     */
    public static void replaceExpressions(final Context context, final SpannableString spannableString, final Pattern patten, int start)
            throws Exception {
            // 通过传入的正则表达式来生成一个Matcher
            final Matcher matcher = patten.matcher(spannableString);
            // The matcher always starts again at index 0, so matches before start are skipped;
            // each recursion level sets one span and then breaks. Example: with matches at 2 and
            // 9, the first call spans the one at 2 and recurses from its end, where 2 is skipped
            // and 9 is spanned.
            while (matcher.find()) {
                final String key = matcher.group();
                // 起始下标之前的匹配直接跳过
                if (matcher.start() < start) {
                    continue;
                }
                // 通过上面匹配得到的字符串来获取图片资源id
                Field field = R.drawable.class.getDeclaredField(key);
                final int resId = field.getInt(null);
                if (resId != 0) {
                    final Bitmap bmap = BitmapFactory.decodeResource(context.getResources(), resId);
                    final ImageSpan imageSpan = new ImageSpan(context, bmap);
                    /**
                     *  计算该图片名字的长度，也就是要替换的字符串的长度
                     *    将该图片替换字符串中对应的位置
                     */
                    final int end = matcher.start() + key.length();
                    // 存放图片
                    spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // 后面还有内容时递归处理
                    if (end < spannableString.length()) {
                        // 递归的调用
                        replaceExpressions(context, spannableString, patten, end);
                    }
                    break;
                }
            }
        }


    /**
     * 获取全局表情的spannableString
     *
     * @param context 上下文对象
     * @param content 表情图标
     * @param regex    正则规则
     * @return 可以编辑的字符串
     */
    public static SpannableString getExpressionSpannable(final Context context, final String content, final String regex) {
        final SpannableString spannableString = new SpannableString(content);
        final Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            // 通过递归方法来匹配每一个表情
            replaceExpressions(context, spannableString, patten, 0);
        } catch (final Exception e) {
            // 异常走到这里
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }
}
