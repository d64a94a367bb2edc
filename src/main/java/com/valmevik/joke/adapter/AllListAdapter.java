/*
 * Backs a joke list with rows built from AllDetails items and, when remote config allows, one
 * shared native ad row placed at a fixed slot in every page of rows. The constructor reads the
 * config to decide whether ads show, which slot they take and how many rows form a page, then
 * creates the ad loader. getView requests an ad once per page and returns the single ad view at
 * each ad slot; the ad listener fills that view whenever an ad arrives. Other rows are inflated
 * once, cached through an AllHoder tag, and filled from the item and the local favorite and vote
 * records, with listType choosing the copy, media and preview behavior.
 */
package com.valmevik.joke.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.valmevik.joke.R;
import com.valmevik.joke.activity.AllScreenActivity;
import com.valmevik.joke.activity.GifImageViewPreviewActivity;
import com.valmevik.joke.activity.ImageViewPreviewActivity;
import com.valmevik.joke.adapter.holder.AllHoder;
import com.valmevik.joke.bean.AllDetails;
import com.valmevik.joke.dao.DBOperator;
import com.valmevik.joke.global.Constants;
import com.valmevik.joke.global.ImageLoaderHelper;
import com.valmevik.joke.utils.AppUtil;
import com.valmevik.joke.utils.TimeUtil;
import com.valmevik.joke.utils.UmengSocialUtils;
import com.valmevik.joke.view.CheckableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.umeng.onlineconfig.OnlineConfigAgent;

import derson.com.multipletheme.colorUi.util.ColorUiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllListAdapter extends BaseAdapter {

	/**
	 * Used for config lookups, inflation, database access, the clipboard and starting preview
	 * screens.
	 */
	Activity activity;

	/**
	 * The caller's list object itself is kept, so setItems and addItems change the caller's list
	 * in place.
	 */
	List<AllDetails> items;
	LayoutInflater inflater;
	/**
	 * One listener is shared by the picture container and favorite button of every row; each of
	 * those views carries its AllDetails as its tag, so the listener can tell which item was
	 * tapped.
	 */
	View.OnClickListener clickListener;
	private NativeAD nativeAd;
	private String appId;
	private String posId;
	private boolean showGdtAdv = false;
	/**
	 * The single ad row returned for every ad slot; it stays null unless ads are enabled.
	 */
	public View advView;
	/**
	 * Page numbers for which an ad request has already been made, so each page triggers at most
	 * one request.
	 */
	private ArrayList<Integer> advPages;
	private int advIndex;// 在第几条广告
	private int advPageSize;// 每一页的条数
	/**
	 * Holds references into advView, filled when an ad loads.
	 */
	public static class ViewHolder2 {
		public ImageView icon;
		public ImageView pic;
		public TextView title;
		public TextView content;
		public TextView downloadCount;
	};
	ViewHolder2 advHolder = null;
	NativeADDataRef nativeAdData;
	/**
	 * Compared against "1", "2" and "3" in getView to switch row layout and click behavior.
	 */
	String listType = "";
	boolean advLoaded;
	protected AQuery aQuery;

	/**
	 * Only data items are counted, so the ad row takes the place of an item's row at its position
	 * rather than adding a row.
	 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}
	 /**
	  * Only the shared ad view is re-themed here.
	  */
	 public void applyTheme(Resources.Theme theme){
		 ColorUiUtil.changeTheme(advView, theme);
	 }
	public long getItemId(int position) {
		return position;
	}

	/**
	 * initAdv runs here, so the remote config values are read once for the adapter's lifetime.
	 */
	public AllListAdapter(Activity context, List<AllDetails> items,
			View.OnClickListener clickListener,String ltype) {
		this.activity = context;
		this.items = items;
		this.clickListener = clickListener;
		this.listType = ltype;
		initAdv();
	}

	private void initAdv() {
		String showgdtadv = OnlineConfigAgent.getInstance().getConfigParams(
				activity, "show_gdt_native_adv");
		String vname = AppUtil.getAppInfoByType(activity, 1);
		String pname = AppUtil.getAppInfoByType(activity, 3) + vname;
		String all = "*" + vname;
		try {
			// An entry equal to the getAppInfoByType results for types 3 and 1 joined, or "*"
			// followed by the type 1 result, disables ads; otherwise an entry "1" enables them,
			// and a split failure leaves them off.
			List<String> datalist = AppUtil.splitToList(showgdtadv);
			// 判断是否显示广点通广告
			if (datalist.contains(pname) || datalist.contains(all)) {
				// This return comes before advPages, advIndex and advPageSize are set, so advPages
				// stays null and advPageSize stays 0.
				showGdtAdv = false;
				return;
			} else if (datalist.contains("1")) {
				showGdtAdv = true;
			}
		} catch (Exception e) {
			// A config value that fails to split is only logged; setup continues with ads off.
			e.printStackTrace();
		}
		advPages = new ArrayList<Integer>();
		String iindex = OnlineConfigAgent.getInstance().getConfigParams(
				activity, "wowo_gdt_index");
		// Defaults to slot 2 when the value is missing or empty.
		if (!"".equals(iindex) && iindex != null) {
			advIndex = Integer.valueOf(iindex);
		} else {
			advIndex = 2;
		}
        appId = "GDT_ID_PLACEHOLDER_1";
        posId = "GDT_ID_PLACEHOLDER_2";
		String pagesize = OnlineConfigAgent.getInstance().getConfigParams(
				activity, "adv_page_size");
		// A missing, empty, zero or negative value falls back to 10 rows per page; with 10 rows
		// and index 2 the ad shows at positions 2, 12, 22, which belong to pages 0, 1 and 2.
		if (!"".equals(pagesize) && pagesize != null) {
			advPageSize = Integer.valueOf(pagesize);
			if (advPageSize <= 0)
				advPageSize = 10;
		} else {
			advPageSize = 10;
		}
		Log.i("devlog", "" + showGdtAdv);
		
		if (showGdtAdv) {
			// Inflated once and reused for every ad slot.
			advView = LayoutInflater.from(activity).inflate(
					R.layout.item_gdt_native_adv, null);
			if (nativeAd == null) {
                // Creating the loader requests nothing; getView calls loadAD when a new page
                // reaches its ad slot.
                nativeAd = new NativeAD(activity, posId, appId,
                        new NativeAD.NativeAdListener() {
                            @Override
                            public void onADLoaded(List<NativeADDataRef> list) {
                                // Only the first ad in the list is used; its icon, picture, title,
                                // description and download count are written into the shared view,
                                // and exposure is reported each time an ad loads.
                                if (list.size() > 0) {
                                    advLoaded = true;
                                    nativeAdData = list.get(0);
                                    advHolder = new ViewHolder2();
                                    advHolder.icon = (ImageView) advView
                                            .findViewById(R.id.iv_gdt_icon);
                                    ImageLoader.getInstance().displayImage(nativeAdData.getIconUrl(),
                                            advHolder.icon);

                                    advHolder.pic = (ImageView) advView
                                            .findViewById(R.id.iv_gdt_pic);
                                    String imgurl = nativeAdData.getImgUrl();
                                    ImageLoader.getInstance().displayImage(imgurl,
                                            advHolder.pic, ImageLoaderHelper
                                                    .createDisplayOptions(R.drawable.img_morentupian));

                                    advHolder.title = (TextView) advView
                                            .findViewById(R.id.tv_gdt_adv_title);
                                    advHolder.title.setText(nativeAdData.getTitle());

                                    advHolder.content = (TextView) advView
                                            .findViewById(R.id.tv_gdt_adv_content);
                                    advHolder.content.setText(nativeAdData.getDesc());

                                    advHolder.downloadCount = (TextView) advView
                                            .findViewById(R.id.tv_gdt_down_count);
                                    // Text lists (type "1") hide the play icon in the ad layout as
                                    // well.
                                    if (listType.equals("1")){
                                        advView.findViewById(R.id.iv_player).setVisibility(View.GONE);
                                    }

                            // Shows the download count when it is non-empty, otherwise a fixed
                            // recommendation line.
                            if (!"".equals(nativeAdData.getDownloadCount()) && String.valueOf(nativeAdData.getDownloadCount()) != null) {
                                advHolder.downloadCount.setText("下载量："
                                        + nativeAdData.getDownloadCount());
                            } else {
                                advHolder.downloadCount
                                        .setText("每日爆笑精选为您推荐");
                            }
                                // 上报曝光
                                nativeAdData.onExposured(advView.findViewById(R.id.gdtPanal));

                                // A tap anywhere on the ad view is reported to the ad SDK, which
                                // handles the click.
                                advView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // 上报点击事件
                                        nativeAdData.onClicked(view);
                                    }
                                });
                                } else {
                                    // With an empty result or no ad, nothing in advView is
                                    // cleared, so any earlier ad content stays visible.
                                    advLoaded = false;
                                }
                            }

                            @Override
                            public void onNoAD(int errorCode) {
                                advLoaded = false;

                            }

                            @Override
                            public void onADStatusChanged(NativeADDataRef arg0) {

                            }
                        });
            }
			}
	}

	/**
	 * Chooses between the ad view and a normal row, then fills a normal row from the item at this
	 * position and attaches its click handlers.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

			// Any exception in this block is swallowed and a normal row is built: with ads
			// disabled before setup, advPageSize is 0 and the modulo throws; with ads off after
			// setup, nativeAd is null and loadAD throws before the page is recorded.
			try {
				if (position % advPageSize == advIndex) {
					// The page number is position / advPageSize; e.g. position 12 with page size
					// 10 is page 1, so its ad request is made only the first time that slot is
					// drawn.
					if (!advPages
							.contains(new Integer(position / advPageSize))) {
						//广点通到第几页搜请求
						nativeAd.loadAD(3);
						advPages.add(new Integer(position / advPageSize));


					}
					// The "adv" tag lets the check below recognise the ad view when the list hands
					// it back for reuse.
					advView.setTag("adv");
					return advView;

				} else {
					// A reused ad view carries a String tag rather than an AllHoder, so it is
					// discarded and a fresh row is inflated; a null convertView throws here and is
					// caught.
					if ("adv".equals(convertView.getTag().toString())) {
						convertView = null;
					}
				}
			}
catch(Exception e){

}
		final  AllHoder holder;

		// Reused rows already hold their AllHoder as tag, so no view lookups are needed.
		if (convertView != null) {
			holder = (AllHoder) convertView.getTag();
		}
		else{
			convertView=getInflater().inflate(R.layout.all_list_item, null);
			holder = new AllHoder();

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.pictureContainer = (FrameLayout) convertView
					.findViewById(R.id.ll_dianzan);
			holder.favoriteButton = (CheckableImageView) convertView
					.findViewById(R.id.iv_shoucang);

			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.tv_dianzhan);
			holder.shareIcon = (ImageView) convertView
					.findViewById(R.id.iv_fenxiang);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.iv_thumb);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);


			holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_player);
			holder.digButton = (CheckableImageView) convertView.findViewById(R.id.iv_image);
			holder.videoContainer=(FrameLayout) convertView.findViewById(R.id.main_videoview_contianer);

			convertView.setTag(holder);




		}

		// Visibility is set on every bind because rows are reused across items; type "1" hides the
		// video container.
		if (!TextUtils.isEmpty(listType) && listType.equals("1")){

			holder.videoContainer.setVisibility(View.GONE);
		}else {
			holder.videoContainer.setVisibility(View.VISIBLE);
		}
		if (listType.equals("1")){
			// Only type "1" rows get a long-press that copies the item's text to the clipboard and
			// confirms with a toast.
			holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					//利用剪切板复制内容
					ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

					cmb.setText(items.get(position).getText());
					Toast.makeText(activity, "已将段子复制到剪切板", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
		}
		if (items.get(position) != null) {

			/**
			 * 设置昵称
			 */

			if (items.get(position).getName() != null
					&& !items.get(position).getName().equals("")) {
				holder.nameText.setText(items.get(position).getName());
			}

			/**
			 * 设置时间
			 */
			if (items.get(position).getCreatetime() != null
					&& !items.get(position).getCreatetime().equals("")) {
				// When the date part of createtime equals today's date, the time part loses its
				// last three characters, e.g. "14:05:33" shows as "今天 14:05"; otherwise TimeUtil's
				// formatted date is shown without its first two characters.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String datetime = sdf.format(new Date());
				String[] str = items.get(position).getCreatetime().split(" ");
				if (datetime.equals(str[0])) {
					holder.dateText.setText("今天 "
							+ str[1].subSequence(0, str[1].length() - 3));
				} else {
					datetime = TimeUtil.formatChineseDate(str[0]);
					holder.dateText.setText(datetime.substring(2,
							datetime.length()));
				}
			}

			/**
			 * 设置文字内容
			 */
			if (items.get(position).getText() != null
					&& !items.get(position).getText().equals("")) {
				// Item text is preferred; the title is used only when the text is null or empty.
				holder.contentText.setText(items.get(position).getText());
			} else if (items.get(position).getTitle() != null
					&& !items.get(position).getTitle().equals("")) {
				holder.contentText.setText(items.get(position).getTitle());
			}

			/**
			 * 设置缩略图
			 */

			if (items.get(position).getThmurl() != null
					&& !items.get(position).getThmurl().equals("")) {
				// A thumbnail URL takes precedence over picpath; only the picpath branch switches
				// to center-crop and shows the play icon.
				final String thmurl = items.get(position).getThmurl();
				ImageLoader.getInstance().displayImage(thmurl,
						holder.avatarImage, ImageLoaderHelper
								.createDisplayOptions(R.drawable.img_morentupian));

			} else if (items.get(position).getPicpath() != null
					&& !items.get(position).getPicpath().equals("")) {
				final String picture = items.get(position).getPicpath();
				ImageLoader.getInstance().displayImage(picture,
						holder.avatarImage, ImageLoaderHelper
								.createDisplayOptions(R.drawable.img_morentupian));
				holder.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.playIcon.setVisibility(View.VISIBLE);
			}

			/**
			 * 设置点赞
			 */
			if (items.get(position).getCommend() != null
					&& !items.get(position).getCommend().equals("")) {
				// The commend value is preferred; likenum is shown only when commend is null or
				// empty.
				holder.commentCountText.setText(items.get(position)
						.getCommend());
			} else if (items.get(position).getLikenum() != null
					&& !items.get(position).getLikenum().isEmpty()) {
				holder.commentCountText.setText(items.get(position)
						.getLikenum());
			}
		}
		/**
		 * 设置gif
		 */
		if (items.get(position).isGif()) {

			holder.playIcon.setVisibility(View.VISIBLE);

		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		// The play icon ends up visible when the item is a gif or has a non-empty picpath, and
		// hidden otherwise, overriding the thumbnail block above.
		if (items.get(position).getPicpath() != null
				&& !items.get(position).getPicpath().isEmpty()) {
			holder.playIcon.setVisibility(View.VISIBLE);
		}
		/**
		 * 设置是否收藏
		 */
		if (DBOperator.getInstance(activity)
				.hasFavo(items.get(position).getId())) {
			// Favorite state is read from the local database by item id on every bind.
			holder.favoriteButton.setChecked(true);
		} else {
			holder.favoriteButton.setChecked(false);
		}

		/**
		 * 设置是否支持
		 */
		String state = DBOperator.getInstance(activity).getUpdown(
				items.get(position).getId());
		// The vote button is checked only when the stored state is exactly "support"; null, empty
		// or any other value unchecks it.
		if (state != null && !state.equals("")) {
			holder.digButton.setChecked(state.equals("support"));
		} else {
			holder.digButton.setChecked(false);
		}

		// Sharing needs a non-empty listType, which is passed on together with the item id; the
		// text is prefixed with a hashtag.
		holder.shareIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(listType))
					UmengSocialUtils.openShareBoard(
							activity, "#每日爆笑精选#" + items.get(position).getText(), null,
							items.get(position).getId(), listType, String.valueOf(items.get(position).getId()));
				else
					Toast.makeText(activity, "未知错误，请稍后重试...",
							Toast.LENGTH_SHORT).show();
			}
		});

		// Type "3" opens the full-screen view with the item's gifpath; type "2" opens the gif or
		// the static image preview, chosen by isGif; other types do nothing.
		holder.avatarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listType.equals("3")) {
					if (items.get(position).getGifpath() != null
							&& !items.get(position).getGifpath().equals("")) {
						Intent i = new Intent();
						i.putExtra("gifpath", items.get(position).getGifpath());
						i.setClass(activity, AllScreenActivity.class);
						activity.startActivity(i);
					}
				} else if (listType.equals("2")) {
					if (items.get(position).isGif()) {
						Intent i = new Intent();
						i.putExtra(Constants.imagePathKey, items.get(position).getImgurl());
						i.setClass(activity, GifImageViewPreviewActivity.class);
						activity.startActivity(i);
					} else {
						Intent i = new Intent();
						i.putExtra(Constants.imagePathKey, items.get(position).getImgurl());
						i.setClass(activity, ImageViewPreviewActivity.class);
						activity.startActivity(i);
					}

				}
			}
		});

		// The tag lets the shared clickListener find the item behind the tapped view.
		holder.pictureContainer.setTag(items.get(position));
		holder.pictureContainer.setOnClickListener(clickListener);
		holder.favoriteButton.setTag(items.get(position));
		holder.favoriteButton.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Replaces the list contents in place, refreshes, then re-applies the current theme to the ad
	 * view.
	 */
	public void setItems(List<AllDetails> allDetails) {
		this.items.clear();
		this.items.addAll(allDetails);
		this.notifyDataSetChanged();
		ColorUiUtil.changeTheme(advView, activity.getTheme());
	}

	/**
	 * Items already in the list by equals are skipped, so a duplicate inside allDetails is added
	 * only once.
	 */
	public void addItems(List<AllDetails> allDetails) {
		for (AllDetails all : allDetails) {
			if (!items.contains(all))
				items.add(all);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The inflater is created on first use and reused for every later row.
	 */
	private LayoutInflater getInflater() {
		if (null == inflater) {
			inflater = LayoutInflater.from(activity);
		}
		return inflater;
	}

}
