package com.cylatra.settings;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jaldavex.R;

/** Reads the text of the newest header toast (view.HeaderToast), shown in a window of its own. */
public final class Toasts {
	private Toasts() {
	}

	public static String lastHeaderToast() {
		WindowManagerGlobal global = WindowManagerGlobal.getInstance();
		String[] names = global.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = global.getRootView(names[i]);
			TextView text = root == null ? null : (TextView) root.findViewById(R.id.tv_header_toast);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}
}
