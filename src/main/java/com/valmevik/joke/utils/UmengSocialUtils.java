/*
 * Opens a share board offering four platforms. Choosing one builds a second share action carrying
 * the given text, an icon image and a detail link. The link is built from the type and article id.
 * Each platform's success, failure or cancellation is reported through a short toast.
 */
package com.valmevik.joke.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Umeng分享
 */

public class UmengSocialUtils {
    public static boolean isOpen = false;
    public static void openShareBoard(final Activity activity, final String shareText, byte[] img, int tag,String type,String articleId) {
        // type and articleId are concatenated into the query string as given, without URL
        // encoding.
        final String shareUrl = "http://joke.example/Home/JestInterface/jokeDetails?type="+type + "&articleID="+articleId;
        Log.i("share_debug",shareUrl);
        final UMShareListener umShareListener = new UMShareListener() {//分享回调
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };
        // The image sent is always the app launcher icon passed through BitmapUtil.whitenBitmap.
        // It is decoded once per board opening and reused by every platform click.
        final Bitmap tingBmp = BitmapUtil.whitenBitmap(BitmapFactory
                .decodeResource(activity.getResources(), R.drawable.ic_launcher));
        ShareBoardlistener listener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Runs only after the user picks a platform; the callback then toasts the outcome
                // with the platform's name.
                new ShareAction(activity).setPlatform(share_media).setCallback(umShareListener).withText(shareText)
                        .withMedia(new UMImage(activity, tingBmp)).withTargetUrl(shareUrl).share();
            }
        };
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setShareboardclickCallback(listener).open();
    }

    /**
     * Shares a post of the older screens through the same board; the link names it as a joke.
     */
    public static void share(Activity activity, String shareText, byte[] img, Integer id) {
        // id is unboxed to int for tag, so a null id throws NullPointerException. The same id is
        // also sent as the article id with type 1.
        openShareBoard(activity, shareText, img, id, "1", String.valueOf(id));
    }
}
