/*
 * Supplies the widget's collection views by passing each bind intent to a new
 * FitItRemoteViewsFactory built on the application context.
 */
package com.dallerex.fitit;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class FitItWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new FitItRemoteViewsFactory(this.getApplicationContext(), intent);
	}
}
