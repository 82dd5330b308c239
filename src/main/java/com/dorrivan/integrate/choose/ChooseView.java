/*
 * Shows a ChooseAdapter-backed list in a centered, untitled dialog. Build it with create, which
 * wires up the adapter, and then call setChooseListener, which installs the layout and attaches
 * the list. Instances made with the public constructors have no adapter, so both setters throw
 * NullPointerException on them.
 */
package com.dorrivan.integrate.choose;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ListView;

import com.dorrivan.integrate.util.ResourceUtil;

public class ChooseView extends Dialog {
    private Context context;
    private ChooseAdapter adapter;

    public ChooseView(Context context) {
        super(context);
        this.context = context;
    }

    public ChooseView(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ChooseView create(Context context){
		ChooseView view = new ChooseView(context, ResourceUtil.getStyleId(context,"Transparent"));
        // Android accepts window features only before content is set, and setChooseListener sets
        // it later.
        view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.getWindow().getAttributes().gravity = Gravity.CENTER;
        ChooseAdapter adapter = new ChooseAdapter(context,view);
        view.setListAdapter(adapter);
        return view;
	}

	private void setListAdapter(ChooseAdapter adapter){
        this.adapter = adapter;
    }

	public void setChooseListener(ChooseListener listener){
		adapter.setListener(listener);
        // Each call sets the content view again and binds the newly found list to the same
        // adapter.
        setContentView(ResourceUtil.getLayoutId(context,"dialog_choose_login_way"));
        ListView listView = findViewById(ResourceUtil.getId(context,"login_way_list"));
		listView.setAdapter(adapter);
	}

	public void setItemClickEnable(boolean isItemTouch){
        adapter.setItemClickEnable(isItemTouch);
    }

}
