/*
 * Feeds a list of GradeEntity objects to a GridView with one TextView cell per grade showing its
 * name. Item ids are simply positions.
 */
package com.valtetro.goodstudent.hight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtetro.goodstudent.hight.R;
import com.valtetro.goodstudent.hight.bean.GradeEntity;

import java.util.List;

/**
 * 年级选择对话框的表格，一格一个年级
 */
public class GridView_GradeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is held by reference, so later changes to it show only after the adapter is
     * notified.
     */
    private List<GradeEntity> list;

    public GridView_GradeAdapter(Context context, List<GradeEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the GridView offers one. The cast requires item_grade's
        // root view to be a TextView. The view is inflated with the parent but not attached,
        // because the grid attaches cells itself.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_grade, parent, false));
        view.setText(list.get(position).getGradeName());
        return view;
    }
}
