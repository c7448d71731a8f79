// Stand-in for Google Play services (a sign-in service not served by any registry here): the +1 button.
// A click hands the +1 screen for the button's URL to the listener as a plain intent.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout
{
	public static final String ACTION_PLUS_ONE = "com.google.android.gms.plus.action.PLUS_ONE";

	public interface OnPlusOneClickListener
	{
		void onPlusOneClick(Intent intent);
	}

	private int mSize;
	private int mAnnotation;
	private String mUrl;
	private OnPlusOneClickListener mListener;

	public PlusOneButton(Context context)
	{
		super(context);
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null && mUrl != null)
				{
					mListener.onPlusOneClick(new Intent(ACTION_PLUS_ONE, Uri.parse(mUrl)));
				}
			}
		});
	}

	public void setSize(int size)
	{
		mSize = size;
	}

	public void setAnnotation(int annotation)
	{
		mAnnotation = annotation;
	}

	public void setOnPlusOneClickListener(OnPlusOneClickListener listener)
	{
		mListener = listener;
	}

	public void initialize(String url, OnPlusOneClickListener listener)
	{
		mUrl = url;
		mListener = listener;
	}
}
