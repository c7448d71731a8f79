// Stand-in for Google Play services (a sign-in service not served by any registry here): the share
// screen, as a plain ACTION_SEND intent that the caller starts.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a plain ACTION_SEND intent with the share extras. The launching activity given to the
 * Builder is ignored, and unlike Play services, which aims the intent at the share app, no target
 * package is set.
 */
public final class PlusShare
{
	public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
	public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.gms.plus.CONTENT_DEEP_LINK_ID";
	public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.plus.CALL_TO_ACTION";
	public static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.RECIPIENT_IDS";
	public static final String EXTRA_RECIPIENT_NAMES = "com.google.android.gms.plus.RECIPIENT_NAMES";

	public static Person createPerson(String id, String displayName)
	{
		return new Person(id, displayName, null);
	}

	public static class Builder
	{
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity launchingActivity)
		{
		}

		public Builder setText(CharSequence text)
		{
			mIntent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setType(String mimeType)
		{
			mIntent.setType(mimeType);
			return this;
		}

		public Builder setStream(Uri streamUri)
		{
			mIntent.putExtra(Intent.EXTRA_STREAM, streamUri);
			return this;
		}

		public Builder setContentUrl(Uri uri)
		{
			mIntent.putExtra(EXTRA_CONTENT_URL, uri.toString());
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId)
		{
			mIntent.putExtra(EXTRA_CONTENT_DEEP_LINK_ID, deepLinkId);
			return this;
		}

		public Builder addCallToAction(String label, Uri uri, String deepLinkId)
		{
			Bundle action = new Bundle();
			action.putString("label", label);
			action.putString("url", uri.toString());
			action.putString("deepLinkId", deepLinkId);
			mIntent.putExtra(EXTRA_CALL_TO_ACTION, action);
			return this;
		}

		public Builder setRecipients(List<Person> recipients)
		{
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (Person person : recipients)
			{
				ids.add(person.getId());
				names.add(person.getDisplayName());
			}
			mIntent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
			mIntent.putStringArrayListExtra(EXTRA_RECIPIENT_NAMES, names);
			return this;
		}

		public Intent getIntent()
		{
			return new Intent(mIntent);
		}
	}
}
