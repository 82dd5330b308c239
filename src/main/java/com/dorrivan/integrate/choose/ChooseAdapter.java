/*
 * Feeds rows to the list shown by ChooseView and hands row count, layout name, binding and clicks
 * to a ChooseListener. That listener has to be set before the list first queries the adapter. When
 * a touch on a row is released, the adapter reports the position to the listener and dismisses the
 * owning dialog. A flag can switch this touch handling off.
 */
package com.dorrivan.integrate.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrivan.integrate.util.ResourceUtil;

public class ChooseAdapter extends BaseAdapter {
    private ChooseListener listener;
    private Context context;
    private ChooseView chooseView;
    private boolean isItemTouch = true;

    public ChooseAdapter(Context context, ChooseView chooseView){
        this.context = context;
        this.chooseView = chooseView;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if no listener has been set yet.
        return listener.onItemCount();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object, so the position itself serves as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A layout is inflated only for a new row. Recycled views skip onCreateItem and are
        // rebound by onModifyItem below, which runs for every position.
        if (convertView == null) {
            String itemStyle = listener.onCreateItem(context);
            int layoutId = ResourceUtil.getLayoutId(context,itemStyle);
            convertView = LayoutInflater.from(context).inflate(layoutId,null);
        }
        listener.onModifyItem(context,convertView,position);

        // Installed on every bind, so the captured position matches the row this view now shows.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (isItemTouch) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.setAlpha(0.5f);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        view.setAlpha(1.0f);
                        listener.onItemClick(context,position);
                        chooseView.dismiss();
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL){
                        view.setAlpha(1.0f);
                    }
                }
                // With touch disabled this returns false, so the event is not consumed and the
                // alpha is left unchanged.
                return isItemTouch;
            }
        });
        return convertView;
    }

    public void setItemClickEnable(boolean isItemTouch) {
        this.isItemTouch = isItemTouch;
    }

    public void setListener(ChooseListener listener) {
		this.listener = listener;
	}
}
