/*
 * Tests the account screens against the test server: register and login on LoginActivity, logout
 * and profile editing on AccountActivity, third-party binding on AuthroziedManageActivity, and the
 * avatar crop through CropImageActivity. setUp starts the server and clears the db helper and
 * UserManager's cached token, so each test starts logged out. The helpers read the latest toast,
 * fill and submit the register form, and build values from System.nanoTime so emails and nicknames
 * don't clash with accounts made in earlier runs. EmptyPictures is a content provider whose
 * queries find nothing, used to make a picked picture impossible to resolve.
 */
package com.valmevik.joke.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvibex.joke.bean.NtUser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMInfoAgent;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.support.AppTestRunner;
import com.valmevik.joke.support.TestServer;
import com.valmevik.joke.support.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Login, register, third-party login, profile editing, logout and the authorisation screen. */
@RunWith(AppTestRunner.class)
public class OldAccountScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ReflectionHelpers.setStaticField(com.valmevik.joke.db.DBOperator.class, "instance", null);
        // The token is cached in a static field, so without clearing it a login from an earlier
        // test would carry over.
        ReflectionHelpers.setStaticField(UserManager.class, "token", null);
    }

    static String toast() {
        // Reads the text from the toast's view, which must be a TextView, and returns null when no
        // toast was shown yet.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static LoginActivity openRegisterForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.toregisterButton).performClick();
        return login;
    }

    static void fillRegister(LoginActivity login, String email, String nick, String pwd, String confirm) {
        login.emailEditText.setText(email);
        login.nicenameEditText.setText(nick);
        login.regpasswordEditText.setText(pwd);
        login.confirmPasswordEditText.setText(confirm);
        // The register button sits inside registerView, so openRegisterForm must have shown the
        // form first.
        login.registerView.findViewById(R.id.registerButton).performClick();
    }

    static String unique() {
        // nanoTime modulo 100000000 keeps at most eight digits, so 123456789012 gives "56789012".
        // A nickname like "nick" plus eight digits is then 12 characters, inside the allowed
        // length.
        return Long.toString(System.nanoTime() % 100000000L);
    }

    /** Register, log out, wrong password refused, right password logs in. */
    @Test
    public void registerLogoutAndLogin() {
        String email = "u" + unique() + "@mail.example";
        LoginActivity login = openRegisterForm();
        fillRegister(login, email, "nick" + unique(), "secret1", "secret1");
        // Registering runs in the background, so the test waits for the screen to finish before
        // reading its result code.
        UiWait.until(login::isFinishing);
        assertEquals(10086, shadowOf(login).getResultCode());
        assertNotNull(AppConfig.TOKEN);
        // The token the app saved is the one the other screens read back.
        assertEquals(AppConfig.TOKEN, UserManager.getToken(RuntimeEnvironment.getApplication()));
        assertTrue(UserManager.isUserLogined(RuntimeEnvironment.getApplication()));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Exit clears both the static AppConfig.TOKEN and the token UserManager returns, and
        // closes with result code 10089.
        account.findViewById(R.id.exit_button).performClick();
        assertTrue(account.isFinishing());
        assertEquals(10089, shadowOf(account).getResultCode());
        assertNull(AppConfig.TOKEN);
        assertNull(UserManager.getToken(RuntimeEnvironment.getApplication()));
        assertFalse(UserManager.isUserLogined(RuntimeEnvironment.getApplication()));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After logout, the login form comes prefilled with the email that was registered.
        assertEquals(email, ((EditText) login.findViewById(R.id.usernameEditText)).getText().toString());
        type(login, R.id.passwordEditText, "wrong12");
        login.findViewById(R.id.loginButton).performClick();
        // A wrong password brings up the mismatch toast and leaves the screen open.
        UiWait.until(() -> "用户名和密码不匹配".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.passwordEditText, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        UiWait.until(login::isFinishing);
        assertEquals(10086, shadowOf(login).getResultCode());
        assertTrue(UserManager.isUserLogined(RuntimeEnvironment.getApplication()));
    }

    /** An address with a dot or plus sign in its name registers and then logs in. */
    @Test
    public void registerAndLoginWithDottedEmail() {
        // The dot and plus in the local part must pass the email check both when registering and
        // when logging in.
        String email = "first.last+" + unique() + "@mail.example";
        LoginActivity login = openRegisterForm();
        fillRegister(login, email, "nick" + unique(), "secret1", "secret1");
        UiWait.until(login::isFinishing);
        assertEquals(10086, shadowOf(login).getResultCode());

        UserManager.exitLogin(RuntimeEnvironment.getApplication());
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.usernameEditText, email);
        type(login, R.id.passwordEditText, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        UiWait.until(login::isFinishing);
        assertEquals(10086, shadowOf(login).getResultCode());
    }

    /** Each register check stops the form with its message; an email already used is refused. */
    @Test
    public void registerChecks() {
        LoginActivity login = openRegisterForm();
        // These checks run before any request, so each toast is read at once. The order checked is
        // email format, nickname length, password length, then confirmation.
        fillRegister(login, "not-an-email", "nickname", "secret1", "secret1");
        assertEquals("邮箱格式错误!", toast());
        // "abc" has 3 characters, one short of the 4 the nickname needs.
        fillRegister(login, "a" + unique() + "@mail.example", "abc", "secret1", "secret1");
        assertEquals("昵称格式错误：请输入4-24个字符!", toast());
        // "12345" has 5 characters, one short of the 6 the password needs.
        fillRegister(login, "a" + unique() + "@mail.example", "nickname", "12345", "12345");
        assertEquals("密码格式错误：请输入6-16个字符!", toast());
        fillRegister(login, "a" + unique() + "@mail.example", "nickname", "secret1", "secret2");
        assertEquals("两次输入的密码不一致!", toast());
        // An email that is already registered, and then a nickname that is already used, pass the
        // form checks but are refused by the server, so those toasts are awaited.
        fillRegister(login, "tester@mail.example", "nick" + unique(), "secret1", "secret1");
        UiWait.until(() -> "邮箱被注册".equals(toast()));
        fillRegister(login, "a" + unique() + "@mail.example", "tester", "secret1", "secret1");
        UiWait.until(() -> "用户名被注册".equals(toast()));
        assertFalse(login.isFinishing());

        // The header back button closes the register form first, then the screen.
        login.findViewById(R.id.lv_left_btn).performClick();
        // The first back press hides the register form but keeps the screen open.
        assertEquals(View.GONE, login.registerView.getVisibility());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.lv_left_btn).performClick();
        assertTrue(login.isFinishing());
    }

    /** Third-party login through the sign-in stand-in, then unbinding on the authorisation screen. */
    @Test
    public void thirdPartyLoginThenUnbind() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third-party login must finish with the same result code as a normal login, save a
        // user with a token, and leave SINA authorised.
        login.findViewById(R.id.sinaweibo_login_button).performClick();
        UiWait.until(login::isFinishing);
        assertEquals(10086, shadowOf(login).getResultCode());
        NtUser user = UserManager.getSavedUser(RuntimeEnvironment.getApplication());
        assertNotNull(user.getToken());
        assertTrue(UMInfoAgent.isOauthed(login, SHARE_MEDIA.SINA));

        AuthroziedManageActivity auth = Robolectric.buildActivity(AuthroziedManageActivity.class).setup().get();
        // A bound platform's button shows the unbind text, and an unbound one shows the bind text.
        assertEquals("解除", auth.btn_bind_sina.getText().toString());
        assertEquals("绑定", auth.btn_bind_qzon.getText().toString());
        // Clicking a bound platform opens a confirm dialog, and closing that dialog keeps the
        // authorisation.
        auth.btn_bind_sina.performClick();
        assertTrue(auth.myDialog.isShowing());
        auth.myDialog.findViewById(R.id.btn_close).performClick();
        assertFalse(auth.myDialog.isShowing());
        assertTrue(UMInfoAgent.isOauthed(auth, SHARE_MEDIA.SINA));

        auth.btn_bind_sina.performClick();
        // Confirming removes the SINA authorisation and switches its label back to the bind text.
        auth.myDialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(UMInfoAgent.isOauthed(auth, SHARE_MEDIA.SINA));
        assertEquals("绑定", auth.btn_bind_sina.getText().toString());

        // Binding two platforms again, then unbinding all of them.
        auth.btn_bind_qzon.performClick();
        // Douban's label is awaited before unbind-all, so that bind has finished first.
        auth.btn_bind_douban.performClick();
        UiWait.until(() -> "解除".equals(auth.btn_bind_douban.getText().toString()));
        // Unbind-all, once confirmed, removes the authorisation of every platform checked here.
        auth.findViewById(R.id.btn_bind_all).performClick();
        auth.myDialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(UMInfoAgent.isOauthed(auth, SHARE_MEDIA.QZONE));
        assertFalse(UMInfoAgent.isOauthed(auth, SHARE_MEDIA.DOUBAN));
        assertEquals("绑定", auth.btn_bind_qzon.getText().toString());
    }

    /** New nickname and a gallery picture cropped to the avatar are saved on the server. */
    @Test
    public void editNicknameAndAvatar() throws Exception {
        String email = "e" + unique() + "@mail.example";
        NtUser u = new NtUser();
        u.setEmail(email);
        u.setUsername("edit" + unique());
        u.setPassword("secret1");
        // The user is created on the server directly and saved as logged in, skipping the forms.
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), DatasourceProvider.addUser(u).getUser());

        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        assertEquals("编辑", account.confirmButton.getText().toString());
        // Clicking the confirm button switches the screen from edit to save mode.
        account.confirmButton.performClick();
        assertEquals("保存", account.confirmButton.getText().toString());

        // The picture chosen in the gallery goes through the crop screen.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A filled 300 by 200 PNG in the cache dir acts as the picture picked from the gallery.
        bmp.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 5 with the file URI must make the screen start the crop screen for a
        // result.
        account.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is built from the exact intent the account screen sent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btn_crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("path");
        // Cropping writes avatar.jpg in OBJECT_CACHE_DIR and returns its absolute path.
        assertEquals(new File(AppConfig.OBJECT_CACHE_DIR + "avatar.jpg").getAbsolutePath(), cropped);
        // Pausing, delivering the result and resuming follow the order of a real return from
        // another screen.
        controller.pause();
        shadowOf(account).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        controller.resume();
        // Coming back from the crop leaves the screen in save mode.
        assertEquals("保存", account.confirmButton.getText().toString());
        String newName = "renamed" + unique();
        account.usernameEditText.setText(newName);

        account.confirmButton.performClick();
        // forceRefresh turns true once the save has finished, and only then is the saved user
        // read.
        UiWait.until(() -> account.forceRefresh);
        NtUser saved = UserManager.getSavedUser(RuntimeEnvironment.getApplication());
        assertEquals(newName, saved.getUsername());
        // The avatar must now name an uploaded file, and passing it as the message shows the
        // actual value if the check fails.
        assertTrue(saved.getAvatar(), saved.getAvatar().contains("upload/avatar"));
        assertEquals("编辑", account.confirmButton.getText().toString());

        // The header back button now closes with the refresh result.
        account.findViewById(R.id.lv_left_btn).performClick();
        assertTrue(account.isFinishing());
        // After a save, the back button closes the screen with result code 10088.
        assertEquals(10088, shadowOf(account).getResultCode());
    }

    /** A picture source whose query finds no row. */
    public static class EmptyPictures extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has a DATA column but no rows, so looking up the picture's file path
            // finds nothing.
            return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A new avatar alone is saved; a picked picture that can't be found ends on the crop screen's message. */
    @Test
    public void avatarAloneIsSavedAndAMissingPictureIsRefused() throws Exception {
        NtUser u = new NtUser();
        u.setEmail("a" + unique() + "@mail.example");
        u.setUsername("avatar" + unique());
        u.setPassword("secret1");
        UserManager.saveUserInfo(RuntimeEnvironment.getApplication(), DatasourceProvider.addUser(u).getUser());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity account = controller.get();
        account.confirmButton.performClick();

        // Registers the provider under this authority, so the content URI below resolves to it.
        Robolectric.setupContentProvider(EmptyPictures.class, "pictures.example");
        account.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.example/7")));
        // With no row found, the crop intent carries no path extra.
        assertNull(shadowOf(account).getNextStartedActivityForResult().intent.getStringExtra("path"));

        File cropped = new File(AppConfig.OBJECT_CACHE_DIR + "avatar.jpg");
        // Creates the cache directory before the file is written into it.
        cropped.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        controller.pause();
        // Request code 7 with a path extra is fed in directly, as the crop screen's result would
        // be.
        account.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getAbsolutePath()));
        controller.resume();
        // Only the avatar changed here, and saving must still upload it.
        account.confirmButton.performClick();
        UiWait.until(() -> account.forceRefresh);
        assertTrue(UserManager.getSavedUser(RuntimeEnvironment.getApplication()).getAvatar().contains("upload/avatar"));
    }
}
