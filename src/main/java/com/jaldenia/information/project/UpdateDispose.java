/*
 * Shows an update prompt with update and later buttons. The prompt's message is the "des" value of
 * the bundle's nested element "e", and the method always returns false.
 */
package com.jaldenia.information.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 版本更新拦截
 */
public class UpdateDispose implements IDisposeable {

	protected Context mContext;

	public UpdateDispose(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public boolean dispose(IElementable bundle) {
		try {

			System.out.println("数据拦截——————————>版本更新");
			// If the nested element is null, the next call throws and the catch prints it, so no
			// dialog appears.
			IElementable element = bundle.getElement("e");

			// Only "des" is read, and it is used as the dialog message.
			String des = element.getString("des", null);

			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			// Only cancelling, by the back key or a touch outside, runs the onClose hook; the
			// later button dismisses the dialog without it.
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onClose();
				}
			};
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
					.setMessage(des).setPositiveButton("更新", listener)
					.setOnCancelListener(cancelListener)
					.setNegativeButton("以后再说", null);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	protected void onClose() {

	}

}
