/*
 * Collects a dialog's title, message, background and two labelled buttons in Builder; create()
 * then inflates the dialog layout into a CustomDialog themed with R.style.Dialog and fills or
 * hides each view from what was set. The setters only store values and return the builder so calls
 * chain, and nothing is read until create(). The click handlers made there read the builder's
 * listener fields when a button is clicked, so a later setPositiveButton or setNegativeButton on
 * the same builder changes which listener a built dialog's button calls, though not its label.
 */
package com.cylatra.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldavex.R;

/**
 * A message dialog with a title and up to two buttons, built by {@link Builder}. A button click
 * only calls its listener; the listener closes the dialog when it should.
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource handed to Dialog; Builder.create() passes R.style.Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * 0 means none set, and create() then leaves the layout's own background.
		 */
		private int backgroundResId;
		/**
		 * A null text hides its button, but an empty string still shows it, unlike title and
		 * message, which are hidden when empty as well.
		 */
		private String positiveButtonText;
		private String negativeButtonText;
		/**
		 * May be null: the button is then shown, but a click does nothing.
		 */
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setDialogBackground(int resId) {
			this.backgroundResId = resId;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A missing title, message or button is hidden; with one button missing the line between
		 * the two goes too.
		 */
		public CustomDialog create() {
			// Final so that the click handlers can hand this dialog to the listener as its
			// DialogInterface.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = View.inflate(context, R.layout.dialog, null);
			if (backgroundResId != 0) {
				layout.setBackgroundResource(backgroundResId);
			}
			TextView titleTv = (TextView) layout.findViewById(R.id.title);
			if (TextUtils.isEmpty(title)) {
				titleTv.setVisibility(View.GONE);
			} else {
				titleTv.setText(title);
			}
			TextView messageTv = (TextView) layout.findViewById(R.id.message);
			if (TextUtils.isEmpty(message)) {
				messageTv.setVisibility(View.GONE);
			} else {
				messageTv.setText(message);
			}
			Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
			Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
			View centerLine = layout.findViewById(R.id.iv_bottom_center);
			if (positiveButtonText != null) {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The field is read at click time, not captured when the handler is made.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
				// Either missing button hides the divider: with only a negative button set, the
				// positive one and the line are gone and the negative one stays.
				centerLine.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
				centerLine.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
