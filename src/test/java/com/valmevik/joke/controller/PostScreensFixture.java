/*
 * Builds the shared state the post-screen tests need: a running test server, mounted external
 * storage, a freshly logged-in user, post objects shaped like list rows, and the text of the
 * latest toast. Call loggedIn before post, since both reach the server through DatasourceProvider.
 */
package com.valmevik.joke.controller;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.jalvibex.joke.bean.dto.PostListDTO;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.entity.BagPostResponseDTO;
import com.valmevik.joke.support.TestServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the post screens' tests: server, storage, a logged-in user, posts. */
final class PostScreensFixture {
    private PostScreensFixture() {
    }

    /** Starts the server, mounts the storage card and logs the user in. */
    static Context loggedIn(String email, String password) throws Exception {
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // Clears any login left by an earlier test before saving the new one, so the saved user is
        // always the one fetched on the next line.
        UserManager.exitLogin(app);
        UserManager.saveUserInfo(app, DatasourceProvider.userLogin(email, password).getUser());
        return app;
    }

    /** The post with its author, as the lists hand it to the detail screen. */
    static PostListDTO post(int id) {
        // Passes null for every argument except the id, then copies the author's id, avatar and
        // username beside the post, as a list row carries them.
        BagPostResponseDTO bag = DatasourceProvider.getBagJoke(null, null, null, null, null, id);
        PostListDTO dto = new PostListDTO();
        dto.setPost(bag.getResult().getPost());
        dto.setUserid(bag.getResult().getUser().getId());
        dto.setAvatar(bag.getResult().getUser().getAvatar());
        dto.setUsername(bag.getResult().getUser().getUsername());
        return dto;
    }

    static String lastToast() {
        // The toast's view must be a TextView, or the cast fails; the text is read from that view.
        return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }
}
