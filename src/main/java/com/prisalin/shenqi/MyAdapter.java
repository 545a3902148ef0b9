/*
 * Supplies grid cells from a list of MyNode. Each cell is inflated from viewResourceId, and a
 * MyViewHolder cached in the view's tag keeps the lookups. When bUpload is true, the first node is
 * hidden and every position reads one element further on. setNodes swaps the list and refreshes
 * the grid.
 */
package com.prisalin.shenqi;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/*
 * 具体的Adapter，提供Grid显示的内容
 * */
public class MyAdapter extends BaseAdapter
{
	private int viewResourceId;
	private LayoutInflater mInflater;
	private List<MyNode> mfilelist;
	public boolean bUpload = false;
	public int nType = -1;

	MyAdapter(LayoutInflater layoutInflater, int resourceid, List<MyNode> objects)
	{
		super();
		this.viewResourceId = resourceid;
		this.mfilelist = objects;
		this.mInflater = layoutInflater;
	}
	
	public void setNodes(List<MyNode> nodes)
	{
		this.mfilelist = nodes;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// With bUpload set, 5 nodes give 4 cells, and 1 or 0 nodes give 0. Otherwise the count is
		// the list size.
		return bUpload? (mfilelist.size()> 1 ?(mfilelist.size()-1) : 0):mfilelist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// With bUpload, position 0 reads element 1, which matches the count reduced by one.
		final MyNode node = mfilelist.get(position + (bUpload? 1:0));// bUpload 时跳过第一项
		MyViewHolder holder;
		
		// A recycled view already holds its holder, so inflating and the findViewById lookups
		// happen only for new views.
		if(convertView==null)
		{
			convertView=mInflater.inflate(viewResourceId, null);

			holder = new MyViewHolder();
			
			holder.caption= (TextView) convertView.findViewById(R.id.Item_TextView);
			holder.subCaption= (TextView)convertView.findViewById(R.id.Sub_textView_A);
			holder.Grid_BackLayout= (LinearLayout)convertView.findViewById(R.id.Grid_BackLayout);
			convertView.setTag(holder);
		}
		else
			holder=(MyViewHolder)convertView.getTag();
		
		holder.caption.setText(node.sname);
		
		// The sub caption shows only when the app-wide grid type is DispGrid_Province. Its fixed
		// text is picked by raw position, 0 to 7.
		if(MyApp.getInstance().nDispGridType != MyApp.DispGrid_Province)
			holder.subCaption.setVisibility(android.view.View.GONE);
		else
		{
			holder.subCaption.setVisibility(android.view.View.VISIBLE);
			holder.subCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if(position == 0)
				holder.subCaption.setText("包括 上海 山东 江苏 安徽 浙江 福建");
			if(position == 1)
				holder.subCaption.setText("包括 广东 广西 海南");
			if(position == 2)
				holder.subCaption.setText("包括 湖北 湖南 河南 江西");
			if(position == 3)
				holder.subCaption.setText("包括 北京 天津 河北 山西 内蒙古");
			if(position == 4)
				holder.subCaption.setText("包括 宁夏 新疆 青海 陕西 甘肃");
			if(position == 5)
				holder.subCaption.setText("包括 四川 云南 贵州 西藏 重庆");
			if(position == 6)
				holder.subCaption.setText("包括 辽宁 吉林 黑龙江");
			if(position == 7)
				holder.subCaption.setText("包括 台湾 香港 澳门 东南亚、美洲、欧洲、大洋洲");
		}

		// Upload mode overrides the text color, size and backgrounds set by the inflated layout.
		if(bUpload) {
			holder.caption.setTextColor(Color.BLACK);
			holder.caption.setBackgroundColor(0xFFFFFF);
			holder.caption.setTextSize(15);
			holder.Grid_BackLayout.setBackgroundColor(0xFFFFFF);
		}
		return convertView;
	}  public class MyViewHolder
	{
		TextView caption;
		TextView subCaption;
		LinearLayout Grid_BackLayout;
	}
}
