/*
 * A recipient field built on FlowLayout, with a chip for each added item followed by one inner
 * EditText. The items list runs parallel to the chips by index, and the EditText is always the
 * last child. Every chip except the last gets a trailing comma. Once 10 items exist, an item-limit
 * input filter is put on the EditText, and removing an item clears its filters. The adapter is
 * required: it builds the chips as a ComposeMessageFragment and is told about each add and remove.
 */
package com.obnedor.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.database.ContactResolver;
import app.ui.AppStyles;
import app.ui.ComposeListener;

import com.obnedor.line2.ComposeMessageFragment;
import com.obnedor.line2.R;
import com.obnedor.line2.util.PhoneNumber;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FlowingEditText extends FlowLayout {
	EditText editText;
	/**
	 * Entry i matches child view i, and the EditText comes after all of them.
	 */
	ArrayList<Object> items = new ArrayList<>();
	ArrayList<TextWatcher> textWatchers = new ArrayList<>();
	private FlowingEditTextWatcher textWatcher = new FlowingEditTextWatcher(this);
	ComposeListener adapter;
	
	/**
	 * Installed on the EditText once 10 or more items exist.
	 */
	private InputFilter itemLimitFilter = new ItemLimitFilter();
	
	public FlowingEditText(Context context) {
		super(context);
		setVerticalSpacing(AppStyles.dpToPx(context, 8));
		setBackgroundResource(R.drawable.et_nonfocused);
		editText = new FlowingInnerEditText(this, context);
		editText.setBackgroundDrawable(null);
		editText.setHint(R.string.compose_to);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		editText.setMinimumWidth(AppStyles.dpToPx(context, 140));
		editText.setMinimumHeight(AppStyles.dpToPx(context, 32));
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		editText.setPadding(0, 0, 0, 0);
		editText.addTextChangedListener(textWatcher);
		FlowLayoutParams lp = new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
		// This per-child spacing overrides the layout's horizontal spacing, which is never set
		// here and so stays 0.
		lp.spacing = AppStyles.dpToPx(context, 8);
		editText.setLayoutParams(lp);
		// Added first, so later chips are inserted before it and it stays last.
		addView(editText);
		editText.setOnKeyListener(new FlowingEditKeyListener());
	}
	
	/**
	 * Throws if no adapter is set. Otherwise it adds one chip and notifies the adapter once.
	 */
	public final void addItem(Object value) {
		if (adapter == null) {
			throw new IllegalArgumentException("Need an adapter in order to add items");
		} else {
			insertItemView(value);
			adapter.onRecipientAdded();
		}
	}
	
	/**
	 * Inserts every value and then notifies the adapter only once, after the whole batch.
	 */
	public final void addItems(List<? extends Object> values) {
		if (adapter == null) {
			throw new IllegalArgumentException("Need an adapter in order to add items");
		} else {
			for (Object value: values) {
				insertItemView(value);
			}
			adapter.onRecipientAdded();
		}
	}
	
	public final void addTextWatcher(TextWatcher watcher) {
		// Stored in the package-visible list; this method does not attach the watcher to the
		// EditText.
		textWatchers.add(watcher);
	}
	
	public final LinkedList<Object> getItems() {
		// Returns a copy, so changing the result does not affect the chips.
		return new LinkedList<Object>(items);
	}
	
	public final Editable getText() {
		return editText.getText();
	}
	
	public final int getTextLength() {
		return editText.length();
	}
	
	/**
	 * For example, with items [a] already present, adding b grows items to 2, turns chip a's label
	 * into "a,", and inserts chip b at index 1. This pushes the EditText to index 2.
	 */
	private void insertItemView(Object contactOption) {
		this.items.add(contactOption);
		// The cast requires the adapter to be a ComposeMessageFragment, because the chip view is
		// created from its activity.
		ComposeMessageFragment fragment = (ComposeMessageFragment) adapter;
		ComposeMessageFragment.ItemView itemView = new ComposeMessageFragment.ItemView(fragment.requireActivity());
		String contactName;
		// Each value must be a String number. When the contact lookup finds no name, the label
		// falls back to the formatted number.
		if((contactName = ContactResolver.getInstance().getNameForNumber((String) contactOption)) == null) {
			contactName = new PhoneNumber((String) contactOption).getFormattedNumber();
		}
		itemView.setLabel(contactName);
		FlowLayoutParams lp = new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
		lp.spacing = AppStyles.dpToPx(getContext(), 8);
		itemView.setLayoutParams(lp);
		itemView.setOnClickListener(new ItemClickListener(this));
		if (items.size() > 1) {
			ComposeMessageFragment.ItemView lastView = (ComposeMessageFragment.ItemView) getChildAt(this.items.size() - 2);
			lastView.setLabel(lastView.getText() + ",");
		}
		addView(itemView, this.items.size() - 1);
		
		// This runs on every add once the count reaches 10, so the filter is set again each time.
		if (this.items.size() >= 10) {
			editText.setFilters(new InputFilter[]{itemLimitFilter});
		}
	}
	
	/**
	 * Removes the item at index with its chip; the chip that becomes last loses its comma.
	 */
	final void removeItem(int index) {
		this.items.remove(index);
		removeViewAt(index);
		// This runs only when the removed chip was the last one. For example, from chips "a,",
		// "b,", "c", removing index 2 turns "b," into "b". Removing a middle chip leaves the
		// labels unchanged.
		if (index == this.items.size() && index > 0) {
			ComposeMessageFragment.ItemView lastView = (ComposeMessageFragment.ItemView) getChildAt(index - 1);
			String label = lastView.getText();
			lastView.setLabel(label.substring(0, label.length() - 1));
		}
		// Clears every input filter on the EditText, including the item-limit one.
		editText.setFilters(new InputFilter[0]);
		adapter.onRecipientRemoved();
	}

	public void setAdapter(ComposeListener adapter) {
		this.adapter = adapter;
	}
	
	public void setEditTextOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
		editText.setOnEditorActionListener(editorActionListener);
	}
	
	public void setEditTextOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		editText.setOnFocusChangeListener(onFocusChangeListener);
	}
	
	@Override
	public void setEnabled(boolean isEnabled) {
		// Enabled state is passed on to the inner EditText, which is the view that takes input.
		super.setEnabled(isEnabled);
		editText.setEnabled(isEnabled);
	}
	
	public void setSelection(int l) {
		editText.setSelection(l);
	}
	
	public void setText(CharSequence text) {
		editText.setText(text);
	}
}
