/*
 * Fills a grid with thumbnail ImageViews, one per linli_all_image. Each URL from getImageString is
 * loaded through ImageLoader with options that Util.lunbo builds from item_icon1, and cells are
 * recycled through a ViewHolder in the tag.
 */
package com.lanrovik.yuqiaouser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrovik.yuqiaouser.R;
import com.lanrovik.yuqiaouser.bean.linli_all_image;
import com.lanrovik.yuqiaouser.uitls.Util;
import com.tandong.sa.zUImageLoader.core.ImageLoader;

import java.util.List;

/**
 * 帖子图片的缩略图格子。格子里的图片不接收点击，放大由格子的 OnItemClickListener 处理。
 */
public class linliall_image_Adapter extends BaseAdapter {
	private Context context;
	private List<linli_all_image> lists;

	public linliall_image_Adapter(Context context, List<linli_all_image> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// Needs a non-null list, as its size is read directly; getItem returns the element and
		// getItemId the position.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.linliall_image_item, null);
			holder.item_linliimage = (ImageView) convertView.findViewById(R.id.imageView_linli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loading on every bind points a recycled cell at this position's image.
		ImageLoader.getInstance().displayImage(lists.get(position).getImageString(),
				holder.item_linliimage, Util.lunbo(R.drawable.item_icon1));
		return convertView;
	}

	class ViewHolder {
		ImageView item_linliimage;
	}
}
