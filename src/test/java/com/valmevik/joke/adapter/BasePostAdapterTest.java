package com.valmevik.joke.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.dto.PostListDTO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.R;
import com.valmevik.joke.support.AppTestRunner;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BasePostAdapterTest {

    @Test
    public void aVoteJustMadeAddsOneToTheShownCount() {
        Context app = RuntimeEnvironment.getApplication();
        NtPost post = new NtPost();
        post.setId(7001);
        post.setSupportCount(12);
        post.setOpposeCount(3);
        post.setCommentCount(0);
        PostListDTO dto = new PostListDTO();
        dto.setPost(post);
        BasePostAdapter<Object> adapter = new BasePostAdapter<Object>(app, Collections.singletonList(dto), null,
                BasePostAdapter.POST_TYPE_TXT, ImageLoader.getInstance());
        FrameLayout parent = new FrameLayout(app);

        adapter.putSupport(7001);
        View row = adapter.getView(0, null, parent);
        assertEquals("13", ((TextView) row.findViewById(R.id.tv_up_count)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_down_count)).getText().toString());

        adapter.putOpposite(7001);
        adapter.clearSupportOrDisXXMap();
        adapter.putOpposite(7001);
        row = adapter.getView(0, row, parent);
        assertEquals("12", ((TextView) row.findViewById(R.id.tv_up_count)).getText().toString());
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_down_count)).getText().toString());
    }
}
