/*
 * Binds CollectionFavoDetail items to rows of collection_favo_list_item, each row reusing its
 * FavoJokeHolder through the view tag. getView fills name, time, text and like count, sets the
 * favorite and vote toggles from the local database, loads the imgurl and picpath images, and
 * wires image and play taps to preview activities. The favorite button and picture container share
 * the caller's click listener and carry the item as their tag.
 */
package com.valmevik.joke.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valmevik.joke.R;
import com.valmevik.joke.activity.AllScreenActivity;
import com.valmevik.joke.activity.GifImageViewPreviewActivity;
import com.valmevik.joke.activity.ImageViewPreviewActivity;
import com.valmevik.joke.adapter.holder.FavoJokeHolder;
import com.valmevik.joke.bean.CollectionFavoDetail;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.global.Constants;
import com.valmevik.joke.global.ImageLoaderHelper;
import com.valmevik.joke.utils.TimeUtil;
import com.valmevik.joke.view.CheckableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectionFavoListAdapter extends BaseAdapter {

    Context context;

    /**
     * The caller's list is kept as passed; no method here changes it, and a null list counts as
     * empty.
     */
    List<CollectionFavoDetail> items;
    LayoutInflater inflater;
    View.OnClickListener clickListener;

    public CollectionFavoListAdapter(Context context,
                                     List<CollectionFavoDetail> items, View.OnClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the tagged holder when a row is recycled, otherwise inflates and caches one, then
     * binds every field from the item at this position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoJokeHolder holder;
        if (convertView != null) {
            holder = (FavoJokeHolder) convertView.getTag();
        } else {
            convertView = getInflater().inflate(R.layout.collection_favo_list_item, null);
            // The holder fields' names do not match their content: titleText shows the name,
            // nameText the time, dateText the like count, commentIcon the imgurl picture and
            // digIcon the picpath picture.
            holder = new FavoJokeHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.videoView = (VideoView) convertView.findViewById(R.id.vv_video);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_dianzhan);
            holder.shareIcon = (ImageView) convertView.findViewById(R.id.iv_fenxiang);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_player);
            holder.digIcon = (ImageView) convertView.findViewById(R.id.iv_background);
            holder.pictureContainer = (FrameLayout) convertView.findViewById(R.id.ll_dianzan);
            holder.bottomBar = (RelativeLayout) convertView.findViewById(R.id.main_videoview_contianer);
            holder.digButton = (CheckableImageView) convertView.findViewById(R.id.iv_image);
            holder.favoriteButton = (CheckableImageView) convertView.findViewById(R.id.iv_shoucang);

            convertView.setTag(holder);
        }
        // Name, text and like count are reset to "" when missing so a reused row does not keep an
        // earlier item's values; the time field is written only when createtime is present.
        if (items.get(position) != null) {
            /**
             * 设置昵称
             */
            if (items.get(position).getName() != null
                    && !items.get(position).getName().equals("")) {
                holder.titleText.setText(items.get(position).getName());
            } else {
                holder.titleText.setText("");
            }

            /**
             * 设置时间
             */
            if (items.get(position).getCreatetime() != null
                    && !items.get(position).getCreatetime().equals("")) {
                // When createtime's date part equals today's date, the time part loses its last
                // three characters, e.g. "09:30:12" shows as "今天 09:30"; otherwise TimeUtil's
                // formatted date is shown without its first two characters.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String datetime = sdf.format(new Date());
                String[] str = items.get(position).getCreatetime().split(" ");
                if (datetime.equals(str[0])) {
                    holder.nameText.setText("今天 "
                            + str[1].subSequence(0, str[1].length() - 3));
                } else {
                    datetime = TimeUtil.formatChineseDate(str[0]);
                    holder.nameText.setText(datetime.substring(2,
                            datetime.length()));
                }


            }
            /**
             * 设置文字内容
             */
            if (items.get(position).getText() != null
                    && !items.get(position).getText().equals("")) {
                holder.contentText.setText(items.get(position).getText());
            } else {
                holder.contentText.setText("");
            }
            /**
             * 设置点赞
             */
            if (items.get(position).getCommend() != null
                    && !items.get(position).getCommend().equals("")) {
                holder.dateText.setText(items.get(position).getCommend());
            } else {
                holder.dateText.setText("");
            }

        }
        // Favorite state is looked up by item id on every bind.
        if (DBOperator.getInstance(context)
                .hasFavo(items.get(position).getId())) {
            holder.favoriteButton.setChecked(true);
        } else {
            holder.favoriteButton.setChecked(false);
        }
        /**
         * 设置是否支持
         */
        String state = DBOperator.getInstance(context).getUpdown(items.get(position).getId());
        // Checked only when the stored vote state is exactly "support"; anything else unchecks it.
        if (state != null && !state.equals("")) {
            holder.digButton.setChecked(state.equals("support"));
        } else {
            holder.digButton.setChecked(false);
        }
        /**
         * 设置缩略图
         */
        if (items.get(position).getImgurl() != null
                && !items.get(position).getImgurl().equals("")) {
            // The picture view is shown only when imgurl is non-empty and hidden otherwise.
            holder.commentIcon.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(items.get(position).getImgurl(),
                    holder.commentIcon,  ImageLoaderHelper.createDisplayOptions(R.drawable.img_morentupian));
        } else {
            holder.commentIcon.setVisibility(View.GONE);
        }

        // Taps open the gif preview or the static image preview, chosen by isGif, both with imgurl
        // as the path.
        holder.commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (items.get(position).isGif()){
                        Intent i = new Intent();
                        i.putExtra(Constants.imagePathKey, items.get(position).getImgurl());
                        i.setClass(context, GifImageViewPreviewActivity.class);
                        context.startActivity(i);
                }else {
                    Intent i = new Intent();
                    i.putExtra(Constants.imagePathKey, items.get(position).getImgurl());
                    i.setClass(context, ImageViewPreviewActivity.class);
                    context.startActivity(i);
                }

            }
        });


        // A non-empty gifpath shows the bottom bar and makes the play icon open the full-screen
        // view with that path; otherwise the bar is hidden.
        if (items.get(position).getGifpath() != null
                    && !items.get(position).getGifpath().equals("")) {

                holder.bottomBar.setVisibility(View.VISIBLE);
                holder.playIcon
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent();
                                i.putExtra("gifpath", items.get(position)
                                        .getGifpath());
                                i.setClass(context, AllScreenActivity.class);
                                context.startActivity(i);
                            }
                        });
        } else {
                holder.bottomBar.setVisibility(View.GONE);
        }


        // The picpath image is loaded into digIcon with the default drawable as placeholder.
        if (items.get(position).getPicpath() != null
                && !items.get(position).getPicpath().equals("")) {
            ImageLoader.getInstance().displayImage(items.get(position).getPicpath(),holder.digIcon, ImageLoaderHelper.createDisplayOptions(R.drawable.img_morentupian));
        } else {

            // Without a picpath the default drawable is set as background instead of being loaded,
            // and a picture loaded or loading for an earlier item is dropped.
            ImageLoader.getInstance().cancelDisplayTask(holder.digIcon);
            holder.digIcon.setImageDrawable(null);
            holder.digIcon.setBackgroundResource(R.drawable.img_morentupian);
        }

        // The item is stored as tag so the shared clickListener can tell which row was tapped.
        holder.pictureContainer.setTag(items.get(position));
        holder.pictureContainer.setOnClickListener(clickListener);
        holder.favoriteButton.setTag(items.get(position));
        holder.favoriteButton.setOnClickListener(clickListener);
        return convertView;
    }


    /**
     * The inflater is created on first use and reused for every later row.
     */
    private LayoutInflater getInflater() {
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }


}
