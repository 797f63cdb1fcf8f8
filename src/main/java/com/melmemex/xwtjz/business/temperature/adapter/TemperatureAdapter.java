/*
 * Binds a list of per-student temperature records into recycled rows: each row shows a name and a
 * creation time, then one TemperatureItemView for each reading, appended to a container. Rows are
 * reused, so each bind first strips the views an earlier bind appended and keeps only the
 * container's first child. Only then does it add the current item's readings. The list starts
 * empty.
 */
package com.melmemex.xwtjz.business.temperature.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.temperature.entity.TemperatureItmeEntity;
import com.melmemex.xwtjz.business.temperature.entity.TemperatureListEntity;
import com.melmemex.xwtjz.business.temperature.headeview.TemperatureItemView;
import com.melmemex.xwtjz.common.utils.log.KLog;

import java.util.ArrayList;
import java.util.List;

public class TemperatureAdapter extends BaseQuickAdapter<TemperatureListEntity, BaseViewHolder> implements LoadMoreModule {


    public TemperatureAdapter() {
        super(R.layout.adapter_temperature, new ArrayList<>());
    }
    @Override
    protected void convert(BaseViewHolder helper, TemperatureListEntity item) {
        helper.setText(R.id.studentNameTv, item.getStudentName());
        helper.setText(R.id.dataTv, item.getCreateTime());
        LinearLayout llContainers = helper.getView(R.id.temperatureStudentLL);
        int childCount = llContainers.getChildCount();
        KLog.e(childCount);
        // keep the first child, drop the item views added on a previous bind
        for (int i = 1; i < childCount; i ++) {
            // Removes at index 1 every time, not at i, because each removal shifts the remaining
            // children down; with 4 children the loop runs 3 times and each pass deletes the
            // current second child.
            llContainers.removeViewAt(1);
        }
        if (item.getList() != null && item.getList().size() > 0) {
            List<TemperatureItmeEntity> items = item.getList();


            for (int i = 0; i < items.size(); i ++) {
                // A reading with a null tempTime is skipped, so an item whose readings all lack a
                // time shows none.
                if (items.get(i).getTempTime() != null) {
                    TemperatureItemView itemView = new TemperatureItemView(getContext(), items.get(i).getTypeName() + "(" + items.get(i).getTempTime() + ")", items.get(i).getTempBody()+"℃", items.get(i).getIsError());
                    llContainers.addView(itemView);
                }
            }
        }

    }

}
