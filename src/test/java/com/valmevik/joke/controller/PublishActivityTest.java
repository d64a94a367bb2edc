/*
 * Drives PublishActivity through Robolectric as a logged-in user: typing text, picking a tag and a
 * share platform, taking or choosing a picture, recording and previewing sound, then sending and
 * confirming. Each publishing test reads the user's posts under review from the server to check
 * what arrived. The main looper is advanced by hand in idle, so the recording timer moves only in
 * fake time. Other tests cover the length checks, deleting a recording, closing the screen
 * mid-recording and the recording time limit.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvibex.joke.bean.NtPost;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.JOKE_STATUS;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.UiWait;
import com.valmevik.joke.utils.FileUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class PublishActivityTest {

    private Context app;
    private ActivityController<PublishActivity> controller;
    private PublishActivity a;

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in with the storage card mounted, since the screen saves
        // pictures and sound as files.
        app = PostScreensFixture.loggedIn("alice@mail.example", "alice123");
        // setup() runs create, start and resume, so the screen is live when each test begins.
        controller = Robolectric.buildActivity(PublishActivity.class).setup();
        a = controller.get();
    }

    private void idle(long millis) {
        // Moves the main looper's clock forward and runs every message that falls due in that
        // span, including those the recording timer posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void record(long millis) {
        // The first click opens the recording area and the second starts recording; the given time
        // then passes while it runs.
        a.findViewById(R.id.iv_pub_record).performClick();
        a.findViewById(R.id.btn_publish_audio_area).performClick();
        idle(millis);
    }

    private void confirm() {
        // myDialog is the screen's own confirmation dialog, opened by both the send and the delete
        // button before they act.
        a.myDialog.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void publishesTextPictureRecordingAndTagIntoReview() throws Exception {
        String text = "发布测试：周一早上闹钟响了三次，我关了四次";
        a.ed_content.setText(text);
        // The counter shows the typed length over the 140 limit; this 21-character text shows
        // 21/140.
        assertEquals(text.length() + "/140", ((TextView) a.findViewById(R.id.et_input_counter)).getText().toString());

        // The first tag is the first child of the first row inside the tag layout.
        TextView tag = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.ptv_tags)).getChildAt(0)).getChildAt(0);
        tag.performClick();
        assertTrue(tag.isSelected());

        a.findViewById(R.id.btn_platform_sina).performClick();
        // A short idle lets the work posted by the platform click run before selectMap is checked.
        idle(10);
        assertTrue(a.selectMap.containsKey(SHARE_MEDIA.SINA));

        // The picture is placed at the camera's output path beforehand, because the camera result
        // below carries no data and the screen reads the picture from that path.
        FileUtils.saveBytes(FileUtils.download("http://jokes.example/pic/p101.jpg", null),
                AppConfig.OBJECT_CACHE_DIR + "photo.jpg");
        a.findViewById(R.id.iv_pub_pic).performClick();
        // Item 1 of the picture dialog starts the camera; item 0, used in pick, opens the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // imgFilePath is static, so it outlives the screen; the end of this test checks that
        // sending clears it.
        assertEquals(new File(AppConfig.OBJECT_CACHE_DIR + "photo.jpg").getAbsolutePath(), PublishActivity.imgFilePath);

        // Recording runs 1.5 s, is still running, then another second passes before the second
        // click stops it: 2.5 s in all, which the timer shows as 2''.
        record(1500);
        assertTrue("still recording after the first second", a.isRecording());
        idle(1000);
        a.findViewById(R.id.btn_publish_audio_area).performClick();
        assertFalse(a.isRecording());
        assertEquals("2''", a.tv_record_timer.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pub_play_area).getVisibility());

        a.findViewById(R.id.btn_audio_play).performClick();
        // Other services may have been started earlier, so started-service intents are skipped
        // until the one with cmd 0, the play command AudioService takes.
        Intent preview = shadowOf(a.getApplication()).getNextStartedService();
        while (preview.getIntExtra("cmd", -1) != 0)
            preview = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(AppConfig.getAudioFullPath(), preview.getStringExtra("path"));
        assertEquals("停止", ((Button) a.findViewById(R.id.btn_audio_play)).getText().toString());
        a.findViewById(R.id.btn_audio_ok).performClick();
        // The OK button hides the preview panel while keeping the recorded file for sending.
        assertEquals(View.GONE, a.findViewById(R.id.rl_pub_play_bg).getVisibility());

        a.findViewById(R.id.ll_publish_send).performClick();
        confirm();
        // Sending completes asynchronously, so the test waits until the screen finishes itself.
        UiWait.until(() -> a.isFinishing());

        NtPost found = inReview(text);
        // The published post keeps the picture, the sound and its 2-second length, and the tags
        // arrive as the tag text followed by a comma.
        assertTrue(found.getPostImage().endsWith(".jpg"));
        assertTrue(found.getPostSound() != null);
        assertEquals(2, (int) found.getSoundLength());
        assertEquals(tag.getText() + ",", found.getTags());
        // After sending, the static picture path is cleared and the recorded file deleted, so the
        // next publish starts empty.
        assertNull(PublishActivity.imgFilePath);
        assertFalse(new File(AppConfig.getAudioFullPath()).exists());
    }

    /** A gallery picture anywhere on the storage (file: or content: URI) is previewed and published. */
    @Test
    public void galleryPictureIsPreviewedAndPublished() throws Exception {
        // Both pictures sit under AppConfig.ROOT_CACHD_DIR; the first pick below shows that a path
        // outside it is refused.
        File camera = new File(AppConfig.ROOT_CACHD_DIR, "DCIM/Camera/IMG_0412.png");
        File download = new File(AppConfig.ROOT_CACHD_DIR, "Download/saved.png");
        for (File f : new File[] {camera, download}) {
            f.getParentFile().mkdirs();
            FileUtils.saveBytes(FileUtils.download("http://jokes.example/pic/p102.png", null), f.getPath());
        }
        Uri content = Uri.parse("content://gallery.example/images/7");
        // The fake cursor answers this content URI with one row whose DATA column, index 0, holds
        // the Download file's path; any other column is reported missing as -1.
        shadowOf(a.getContentResolver()).setCursor(content, new BaseCursor() {
            public int getColumnIndexOrThrow(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return download.getPath();
            }
        });

        // A file URI outside the storage root leaves imgFilePath null, a file URI inside it is
        // taken as is, and the content URI is resolved through the cursor above.
        pick(Uri.parse("file:///data/local/tmp/off_storage.png"));
        assertNull(PublishActivity.imgFilePath);
        pick(Uri.fromFile(camera));
        assertEquals(camera.getPath(), PublishActivity.imgFilePath);
        pick(content);
        assertEquals(download.getPath(), PublishActivity.imgFilePath);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pub_pic_delete).getVisibility());

        a.ed_content.setText("相册里翻出来的老照片");
        a.findViewById(R.id.ll_publish_send).performClick();
        confirm();
        UiWait.until(() -> a.isFinishing());
        // The chosen picture is a PNG, yet the published image name ends in .jpg.
        assertTrue(inReview("相册里翻出来的老照片").getPostImage().endsWith(".jpg"));
    }

    /** The user's post under review with this text, or null. */
    private NtPost inReview(String text) {
        // When several posts share the text the last match wins, and only the first page of 20 is
        // read, so a post beyond it is not found.
        NtPost found = null;
        for (NtPost p : DatasourceProvider.getMyJokeList(UserManager.getToken(app), "token", null,
                JOKE_STATUS.AUDITING, 1, 20).getPosts())
            if (text.equals(p.getPostText()))
                found = p;
        return found;
    }

    private void pick(Uri picked) {
        a.findViewById(R.id.iv_pub_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The screen is paused around the result, as when returning from the gallery, so its
        // resume runs after the picked picture arrives.
        controller.pause();
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        controller.resume();
    }

    @Test
    public void refusesTooShortOrTooLongTextAndDeletesTheRecording() {
        a.ed_content.setText("哈");
        a.findViewById(R.id.ll_publish_send).performClick();
        // Without sound or picture, text shorter than 4 characters is refused with a toast.
        assertEquals("亲，没有输入声音和图片的情况下，你要输入至少4个字符哦", PostScreensFixture.lastToast());

        // 141 null characters turned into one repeated character make a text one over the 140
        // limit, so the warning reads 已经超出1字 and sending is refused.
        a.ed_content.setText(new String(new char[141]).replace('\0', '笑'));
        assertEquals("已经超出1字", ((TextView) a.findViewById(R.id.tv_input_count_error)).getText().toString());
        a.findViewById(R.id.ll_publish_send).performClick();
        assertEquals("超出140个字，请精简内容，然后提交！", PostScreensFixture.lastToast());

        record(1500);
        // The second click stops recording and OK keeps the file; the delete button, once
        // confirmed, removes the file and then hides itself.
        a.findViewById(R.id.btn_publish_audio_area).performClick();
        a.findViewById(R.id.btn_audio_ok).performClick();
        assertTrue(new File(AppConfig.getAudioFullPath()).exists());
        a.findViewById(R.id.btn_delete).performClick();
        confirm();
        assertFalse(new File(AppConfig.getAudioFullPath()).exists());
        assertEquals(View.GONE, a.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void closingWhileRecordingStopsTheRecorderAndItsTicks() {
        record(1500);
        String shown = a.tv_record_timer.getText().toString();
        // Tearing the screen down mid-recording must stop the recorder; idling afterwards proves
        // no tick is left, because the shown time does not change.
        controller.pause().stop().destroy();
        assertFalse(a.isRecording());
        idle(1000);
        assertEquals(shown, a.tv_record_timer.getText().toString());
    }

    @Test
    public void recordingStopsAtTheLimitWithItsFullLength() {
        // 181 s of fake time runs past the limit, so the recorder stops by itself and the shown
        // length is capped at 180''.
        record(181000);
        idle(5000);
        assertFalse(a.isRecording());
        assertEquals("180''", a.tv_record_timer.getText().toString());
        a.findViewById(R.id.btn_audio_play).performClick();
        idle(1000);
        // The capped recording still plays, which turns the play button's text to 停止.
        assertEquals("停止", ((Button) a.findViewById(R.id.btn_audio_play)).getText().toString());
    }
}
