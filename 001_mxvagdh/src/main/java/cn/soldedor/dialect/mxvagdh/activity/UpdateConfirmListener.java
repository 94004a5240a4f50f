/*
 * Handles the update prompt: only the positive button (BUTTON1) starts DictService from the
 * handler's activity, and any other button does nothing.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.soldedor.dialect.mxvagdh.app.DictService;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final MessageHandler handler;

	UpdateConfirmListener(MessageHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON1 == which) {
			Intent intent = new Intent(handler.activity, DictService.class);
			handler.activity.startService(intent);
		}
	}
}
