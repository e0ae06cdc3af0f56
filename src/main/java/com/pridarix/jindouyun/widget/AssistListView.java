/*
 * Builds an empty-state view for a list or grid by inflating view_empty, putting an icon above the
 * message text and hiding the button. The result is attached as a sibling of whichever target view
 * is set. The constructor chosen decides the target, ListView or GridView, and mType, which
 * selects the branch taken in viewEmpty. getViewEmpty is the public entry and reuses the stored
 * click listener.
 */
package com.pridarix.jindouyun.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;

public class AssistListView {
	private Context mContext;
	private ListView mListView;
	private GridView mGridView;
	private PullToRefreshView mPullToRefreshView;
	private View.OnClickListener mBtnErrorClickListener, mBtnEmptyClickListener;
	private LayoutInflater mInflater;
	/**
	 * Stays 0 when a constructor without a type is used, which leads to the final else branch.
	 */
	private int mType;

	public AssistListView(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AssistListView(Context context, ListView listView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
	}

	public AssistListView(Context context, ListView listView, int type) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		mType = type;
	}

	public AssistListView(Context context, GridView gridView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGridView = gridView;
	}

	public AssistListView(Context context, GridView gridView, int type) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGridView = gridView;
		mType = type;
	}

	private View viewEmpty(View.OnClickListener listener) {
		mBtnEmptyClickListener = listener;
		// Inflated with no parent, so layout params come from addView below; each call creates a
		// fresh view.
		View viewEmpty = mInflater.inflate(R.layout.view_empty, null);
		Button btn = (Button) viewEmpty.findViewById(R.id.buttonEmpty);
		btn.setVisibility(View.GONE);
		btn.setOnClickListener(mBtnEmptyClickListener);
		TextView textViewMessage = (TextView) viewEmpty
				.findViewById(R.id.textViewMessage);

		// Each branch sets the same ic_mrtx_gys icon and empty text; types 1, 2 and 4 also hide
		// the button again.
		if (mType == 1) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size first; otherwise the bounds stay empty and the icon does not show.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
			btn.setVisibility(View.GONE);
		} else if (mType == 2) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
			btn.setVisibility(View.GONE);
		} else if (mType == 3) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
		} else if (mType == 4) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
			btn.setVisibility(View.GONE);
		} else if (mType == 5) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
		} else {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_mrtx_gys);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewMessage.setCompoundDrawables(null, drawable, null, null);
			textViewMessage.setText("");
		}

		// The target must already have a ViewGroup parent. The empty view is appended to that
		// parent once for each non-null target, on every call.
		if (mListView != null) {
			((ViewGroup) mListView.getParent()).addView(viewEmpty);
		}
		if (mGridView != null) {
			((ViewGroup) mGridView.getParent()).addView(viewEmpty);
		}
		if (mPullToRefreshView != null) {
			((ViewGroup) mPullToRefreshView.getParent()).addView(viewEmpty);
		}
		return viewEmpty;
	}

	public View getViewEmpty() {
		// Passes the stored listener back in, so the button keeps the last listener that viewEmpty
		// received.
		return viewEmpty(mBtnEmptyClickListener);
	}
}
