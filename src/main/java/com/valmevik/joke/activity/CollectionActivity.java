/*
 * Shows the saved favorites from the local database in a list and lets the user toggle each one.
 * initEvents loads the rows through DBOperator and passes them to CollectionFavoListAdapter
 * together with this activity. A tap on a row's favorite icon adds or removes that item in two
 * DBOperator stores; a removal also reloads the list. The public static sHasFavorites flag records
 * whether the last load found any rows.
 */
package com.valmevik.joke.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.joke.R;
import com.valmevik.joke.adapter.CollectionFavoListAdapter;
import com.valmevik.joke.base.activity.TempSherlockFragmentActivity;
import com.valmevik.joke.bean.CollectionFavoDetail;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.view.CheckableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹页面
 */
public class CollectionActivity extends TempSherlockFragmentActivity implements View.OnClickListener {

    /**
     * 是否存在收藏
     */
    public static boolean sHasFavorites = false;

    private ListView listView;
    private ImageView backButton;
    private TextView emptyMessage;
    private LinearLayout backLayout;

    private List<CollectionFavoDetail> favoriteList = null;
    private CollectionFavoListAdapter adapter = null;

    @Override
    protected void initData() {
        setContentView(R.layout.collection_list_layout);

    }

    @Override
    protected void setupLayout() {
        listView = (ListView) findViewById(R.id.xlv_collection);
        backButton = (ImageView) findViewById(R.id.iv_back);
        emptyMessage = (TextView) findViewById(R.id.tv_msg);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initTitleBar() {
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // This fresh list is replaced by the database result below; the check after it treats a
        // null result like an empty one.
        favoriteList = new ArrayList<>();
        favoriteList.clear();

        //读取数据
        favoriteList = DBOperator.getInstance(CollectionActivity.this).getUnitFavoDetails();
        if (favoriteList != null && !favoriteList.isEmpty()) {
            sHasFavorites = true;
        } else {
            sHasFavorites = false;
            // The empty message is only ever shown in this class, never hidden again.
            emptyMessage.setVisibility(View.VISIBLE);
        }

        adapter = new CollectionFavoListAdapter(this, favoriteList, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 刷新ListView
     */
    public void refreshList() {
        // Clears the current list in place, then points the field at a newly read list;
        // sHasFavorites is only lowered here, never raised.
        favoriteList.clear();
        favoriteList = DBOperator.getInstance(this).getUnitFavoDetails();
        adapter.notifyDataSetChanged();

        if(favoriteList == null || favoriteList.isEmpty()){
            sHasFavorites = false;
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_shoucang:
                Object tag = v.getTag();
                // Rows are expected to carry their CollectionFavoDetail as the view tag; a missing
                // or other tag makes the tap do nothing.
                if (tag == null || !(tag instanceof CollectionFavoDetail)) return;
                CollectionFavoDetail mUnitJokeInfo = (CollectionFavoDetail) tag;
                try {
                    // findViewById on v returns v itself when its id matches, which it does in
                    // this branch.
                    CheckableImageView iv_shoucang = (CheckableImageView) v.findViewById(R.id.iv_shoucang);
                    // Removal deletes from both DBOperator stores under the same id (passed as a
                    // string to the second), then reloads the list.
                    if (DBOperator.getInstance(CollectionActivity.this).hasFavo(mUnitJokeInfo.getId())) {
                        Toast.makeText(CollectionActivity.this, "取消收藏!", Toast.LENGTH_SHORT).show();
                        DBOperator.getInstance(CollectionActivity.this).deleteFavo(mUnitJokeInfo.getId());
                        DBOperator.getInstance(CollectionActivity.this).deleteUnitFavo(String.valueOf(mUnitJokeInfo.getId()));
                        iv_shoucang.setChecked(false);
                        refreshList();
                    } else {
                        Toast.makeText(CollectionActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
                        iv_shoucang.setChecked(true);
                        // Adding writes the id with an empty second value, then the full item with
                        // its last two fields null; the list is not reloaded on this path.
                        DBOperator.getInstance(CollectionActivity.this).insertFavo(mUnitJokeInfo.getId(), "");
                        DBOperator.getInstance(CollectionActivity.this).insertUnitFavo(mUnitJokeInfo.getId(),
                                mUnitJokeInfo.getName(), mUnitJokeInfo.getCreatetime(),
                                mUnitJokeInfo.getText(), mUnitJokeInfo.getCommend(),
                                mUnitJokeInfo.getImgurl(), null, null);

                    }
                } catch (Exception e) {
                    // The toast is shown before the database calls, so it may already be visible
                    // when an error is printed here.
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }
}
