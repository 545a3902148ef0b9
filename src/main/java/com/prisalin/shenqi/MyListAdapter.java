/*
 * Supplies MyList_Node rows to an Android list view. getView inflates a row from viewResourceId,
 * or reuses a recycled one, keeps its widgets in a MyListViewHolder stored as the view's tag, and
 * fills them from the node at that position. What a row shows depends on MyApp's global
 * nDispGridType and bListBG, which are read on every bind, so a change to them affects rows bound
 * afterwards. Checkbox clicks write bSelect back into the node, and each bind sets the box from
 * bSelect again, so a selection survives view recycling. F_SetNodes swaps the backing list.
 */
package com.prisalin.shenqi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

//Adapter还是BaseAdapter，都还一样重写一系列函数
public class MyListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    //这个是显示的资源id，也就是你的list.xml
    private int viewResourceId;


    //创建一个存储list数据的list
    public List<MyList_Node> mfilelist;



    /**
     * Keeps the given list itself rather than a copy, so getCount and getView read whatever the
     * caller later puts in it. files must not be null, because getCount calls size() on it without
     * a check.
     */
    MyListAdapter(LayoutInflater inflater, int resourceId,List<MyList_Node> files){

        viewResourceId = resourceId;
        mfilelist = files;
        mInflater = inflater;
    }

    /**
     * Clears the list held until now before switching to a new one, so a list the caller passed
     * in earlier is emptied as well; the list held, passed again, keeps its rows.
     */
    public void F_SetNodes(List<MyList_Node> mlistnode) {

        if (mfilelist != mlistnode)
            mfilelist.clear();
        mfilelist = mlistnode;
    }

    @Override
    public int getCount() {
        int num = mfilelist.size();
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no list is held or the position is at or past the
        // end, e.g. position 5 on a 5-row list.
        if (mfilelist!=null && mfilelist.size()>position){
            return mfilelist.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int id) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    /**
     * Holds the widgets of one inflated row. If bListBG was set when the row was inflated,
     * Quyu1_View stays null; otherwise Price_View, Shuoming_View and Price_Viewa stay null. A
     * recycled row keeps the holder from its inflation.
     */
    public class MyListViewHolder{
        CheckBox checkBox;
        TextView Title_View;
        TextView WeiXin_View;
        TextView Quyu1_View;
        TextView Price_View;
        TextView Shuoming_View;
        TextView ShenHe_View;
        TextView Price_Viewa;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Unlike getItem, this has no bounds check, so position must lie within mfilelist.
        final   MyList_Node node = mfilelist.get(position);
        final MyListViewHolder holder1;
        if (convertView == null) {
            //如果缓存convertView为空，则需要创建View
            convertView = mInflater.inflate(this.viewResourceId, null);
            holder1 = new MyListViewHolder();
            if (MyApp.getInstance().bListBG) {
                holder1.checkBox =(CheckBox) convertView.findViewById(R.id.checkBox);
                holder1.Title_View = (TextView) convertView.findViewById(R.id.Title_View);
                holder1.WeiXin_View = (TextView) convertView.findViewById(R.id.WeiXin_View);
                holder1.Price_View = (TextView) convertView.findViewById(R.id.price_View);
                holder1.Shuoming_View = (TextView) convertView.findViewById(R.id.Shuoming_View);
                holder1.ShenHe_View = (TextView) convertView.findViewById(R.id.ShenHe_View);
                holder1.Price_Viewa = (TextView) convertView.findViewById(R.id.Price_Viewa);
            }else{
                holder1.checkBox =(CheckBox) convertView.findViewById(R.id.checkBox);
                holder1.Title_View = (TextView) convertView.findViewById(R.id.Title_View);
                holder1.WeiXin_View = (TextView) convertView.findViewById(R.id.WeiXin_View);
                holder1.Quyu1_View = (TextView) convertView.findViewById(R.id.QuYu_View);
                holder1.ShenHe_View = (TextView) convertView.findViewById(R.id.ShenHe_View);
            }
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch below.
            convertView.setTag(holder1);
        }else{
            //如果缓存convertView不为空，则可以直接使用
            holder1 = (MyListViewHolder) convertView.getTag();
        }
        //从缓存中获取View里面的TextView组件并传值进行一次绑定

        holder1.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                    // Copies the box state into the node captured at bind time. The listener is
                    // replaced on every bind, so a recycled row writes into the node it now shows.
                    if (holder1.checkBox.isChecked()) {
                        node.bSelect=true;
                    }else{
                        node.bSelect = false;
                    }
            }
        });

        // Only the first matching display type is used; any type other than these three record
        // types falls through to the last branch.
        if (MyApp.getInstance().nDispGridType == MyApp.DispGrid_Person_Record ){
            holder1.checkBox.setVisibility(View.GONE);
            if (!MyApp.getInstance().bListBG) {
                // sActived must not be null. A value of 0 shows ShenHe_View; anything else hides
                // it but keeps its layout space.
                if (node.sActived.equalsIgnoreCase("0")) {
                    holder1.ShenHe_View.setVisibility(View.VISIBLE);
                } else {
                    holder1.ShenHe_View.setVisibility(View.INVISIBLE);
                }
                holder1.checkBox.setChecked(node.bSelect);
                holder1.Title_View.setText(node.sTitle);
                holder1.WeiXin_View.setText("微信号: " + node.sWeiXin);
                String sQuyu1 = node.sQuyu1;
                // Trimming drops the outer whitespace and replace removes the inner spaces, so "
                // Guang dong " becomes "Guangdong". sQuyu1 must not be null.
                sQuyu1 = sQuyu1.trim();
                sQuyu1 = sQuyu1.replace(" ", "");
                holder1.Quyu1_View.setText("分类: " + node.sType + "     地区: " + sQuyu1 + " " + node.sQuyu2);
            }else{
                if (node.sActived.equalsIgnoreCase("0")) {
                    holder1.ShenHe_View.setVisibility(View.VISIBLE);
                } else {
                    holder1.ShenHe_View.setVisibility(View.INVISIBLE);
                }
                holder1.checkBox.setChecked(node.bSelect);
                holder1.Title_View.setText(node.sTitle);
                holder1.WeiXin_View.setText(node.sWeiXin);
                holder1.Price_View.setText(node.sPrice);
                holder1.Shuoming_View.setText(node.sDescription);
                holder1.Price_Viewa.setText("价格: ");
            }
        }else if (MyApp.getInstance().nDispGridType == MyApp.DispGrid_ZhuanRang_Record ) {
            holder1.ShenHe_View.setVisibility(View.INVISIBLE);
            // Visibility is set on every bind because this recycled row may have had its checkbox
            // hidden by an earlier person-record bind.
            holder1.checkBox.setVisibility(View.VISIBLE);
            holder1.checkBox.setChecked(node.bSelect);
            holder1.Title_View.setText(node.sTitle);
            holder1.WeiXin_View.setText(node.sWeiXin);
            holder1.Price_View.setText(node.sPrice);
            holder1.Shuoming_View.setText(node.sDescription);
            holder1.Price_Viewa.setText("转让价格");
        }else if (MyApp.getInstance().nDispGridType == MyApp.DispGrid_ShouGou_Record ) {
            holder1.ShenHe_View.setVisibility(View.INVISIBLE);
            holder1.checkBox.setVisibility(View.VISIBLE);
            holder1.checkBox.setChecked(node.bSelect);
            holder1.Title_View.setText(node.sTitle);
            holder1.WeiXin_View.setText(node.sWeiXin);
            holder1.Price_View.setText(node.sPrice);
            holder1.Shuoming_View.setText(node.sDescription);
            holder1.Price_Viewa.setText("收购价格");
        } else{
            // A nonzero nBig shows ShenHe_View with its own text and colour; zero hides it.
            if (node.nBig != 0 ){
                holder1.ShenHe_View.setVisibility(View.VISIBLE);
                holder1.ShenHe_View.setText("大群");
                holder1.ShenHe_View.setTextColor(0xff0000f0);
            }else
                holder1.ShenHe_View.setVisibility(View.INVISIBLE);
            holder1.checkBox.setVisibility(View.VISIBLE);
            holder1.checkBox.setChecked(node.bSelect);
            holder1.Title_View.setText(node.sTitle);
            holder1.WeiXin_View.setText("微信号: " + node.sWeiXin);
            String sQuyu1 = node.sQuyu1;
            sQuyu1 = sQuyu1.trim();
            sQuyu1 = sQuyu1.replace(" ","");
            holder1.Quyu1_View.setText("分类: "+node.sType+"     地区: "+sQuyu1+" "+node.sQuyu2);
        }


        return convertView;
    }


}
