/*
 * Lists locks by name and starts navigation when a row's text is tapped. getView inflates lv_item
 * on each call and fills it from list.get(position). It gives the text a click listener that reads
 * the current location from the static CarExchangeActivity.aMap. The listener packs the lock, its
 * id and both points into an Intent and starts NavigationActivity through the static
 * CarExchangeActivity.carExchangeActivity.
 */
package com.sellelio.capacitylock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sellelio.capacitylock.bean.Lock;
import com.sellelio.capacitylock.ui.CarExchangeActivity;
import com.sellelio.capacitylock.ui.NavigationActivity;
import com.sellelio.capacitylock.ui.R;

import java.util.List;

public class LockAdapter extends BaseAdapter{

	private Context context;
	private List<Lock.locks> list;
	private CarExchangeActivity shareCarSpaceActivity = new CarExchangeActivity();

	public LockAdapter(Context context, List<Lock.locks> alllist) {
		this.context = context;
		this.list = alllist;
	}

	@Override
	public int getCount() {
		// The list must not be null; CarExchangeActivity builds this adapter only after alllist
		// has been filled.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.lv_item, null);
		TextView id_lock_info = view.findViewById(R.id.id_lock_info);
		id_lock_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 从当前位置导航到所选地锁，还未定位时不导航
				if (CarExchangeActivity.aMap.getMyLocation() == null) {
					return;
				}
				double myLatitude = CarExchangeActivity.aMap.getMyLocation().getLatitude();
				double myLongitude = CarExchangeActivity.aMap.getMyLocation().getLongitude();
				NaviLatLng startLatlng = new NaviLatLng(myLatitude, myLongitude);
				// position is captured from getView, so the click reads the entry for this row at
				// the moment of the tap.
				Lock.locks locks = list.get(position);
				double longitude = locks.getLongitude();
				double latitude = locks.getLatitude();
				Intent intent = new Intent(context,NavigationActivity.class);
				String bluetooth = locks.getId();
				intent.putExtra("bluetooth", bluetooth);
				intent.putExtra("lock", locks);
				NaviLatLng endLatlng = new NaviLatLng(latitude, longitude);
				// Same keys as the map info window: "mdd" holds the lock position and "wd" the
				// current location.
				intent.putExtra("mdd", endLatlng);
				intent.putExtra("wd", startLatlng);
				// The adapter is built with the application context. The live activity instance
				// starts navigation instead, because overridePendingTransition exists only on an
				// Activity.
				CarExchangeActivity.carExchangeActivity.startActivity(intent);
				CarExchangeActivity.carExchangeActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		String lockName = list.get(position).getLockName();
		id_lock_info.setText(lockName);
		
		return view;
	}
}
