/*
 * Lists attachment URLs as vertical text rows and opens a tapped URL in the system browser through
 * UIHelper. initView wires a private adapter to this view and registers the view as that adapter's
 * item click listener. After that, setData only has to swap the adapter's list.
 */
package com.melmemex.xwtjz.business.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeworkAttachmentView extends RecyclerView implements OnItemClickListener {
    /**
     * Held weakly; onItemClick passes get() on to UIHelper.
     */
    private WeakReference<Context> weakContext;
    private AttachmentAdapter mAdapter;

    public HomeworkAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public HomeworkAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeworkAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        weakContext = new WeakReference<>(context);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter = new AttachmentAdapter());
        mAdapter.setOnItemClickListener(this);
        // Nested scrolling is off, so the list does not take part in a parent's nested scroll.
        setNestedScrollingEnabled(false);
    }

    public void setData(List<String> urls) {
        mAdapter.setNewInstance(urls);
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // A position with no item is ignored instead of opening the browser.
        String item = mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        UIHelper.openSystemBrowser(weakContext.get(), item);
    }

    private class AttachmentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public AttachmentAdapter() {
            super(R.layout.adapter_homework_attachment, new ArrayList<>());
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            // Each row shows the raw URL string as its title.
            helper.setText(R.id.titleView, item);
        }
    }
}
