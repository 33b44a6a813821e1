/*
 * Supplies one list row per activity.pictureCount, each with a title, a thumbnail and a lock
 * badge; getItem and getItemId both return the position itself. Thumbnails are loaded from assets
 * once per position and kept in a HashMap, so rebinding a row reuses the bitmap.
 */
package com.evnelix.howtodraw.heros;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelix.howtodraw.tools.BitmapHelper;

import java.util.HashMap;

final class PictureAdapter extends BaseAdapter {
  final MainActivity activity;

  PictureAdapter(MainActivity activity) {
  	this.activity = activity;
  }
  
	@Override
  public final int getCount() {
    return activity.pictureCount;
  }

  @Override
  public final Object getItem(int position) {
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {

    View itemView = convertView;
    if (itemView == null) {
      // 根据View参数生产一个View.
      itemView = View.inflate(activity, R.layout.list_item, null);
      
    }
    
    // These fields are overwritten on every call and describe only the most recently bound row.
    image = (ImageView) itemView.findViewById(R.id.iv_item_img);
    titleView = (TextView) itemView.findViewById(R.id.tv_name);
    lockView = (ImageView) itemView.findViewById(R.id.iv_item_lock);

    // pictureTitles needs at least pictureCount entries, or this index goes out of bounds.
    titleView.setText(activity.pictureTitles[position]);

    if (cache.containsKey(position)) {
      image.setImageBitmap(cache.get(position));
    } else {
    	// For position 3 this reads picdata/3/0.dat; whatever comes back is cached, so each
    	// position is loaded at most once.
    	Bitmap bitmap = BitmapHelper.loadAssetBitmap("picdata/"
          + position + "/0.dat");
    	cache.put(position, bitmap);
    	image.setImageBitmap(bitmap);
    }
    
    // Recycled rows keep their old lock state, so it is set in both directions. The lock shows
    // only for lockedIndices while not rated.
    if (!activity.isRated) {
      if (activity.lockedIndices.contains(position)) {
        if (lockView.getVisibility() == View.GONE) {
          lockView.setVisibility(View.VISIBLE);
        }
      } else {
        if (lockView.getVisibility() == View.VISIBLE) {
          lockView.setVisibility(View.GONE);
        }
      }
    } else {
      if (lockView.getVisibility() == View.VISIBLE) {
        lockView.setVisibility(View.GONE);
      }
    }
    
    return itemView;
  }
  
  ImageView image = null;
  /**
   * Entries are never removed here, so the map holds one bitmap for every position bound so far.
   */
  HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();
  TextView titleView = null;
  ImageView lockView = null;
}
