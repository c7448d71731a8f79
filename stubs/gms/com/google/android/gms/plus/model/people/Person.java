// Stand-in for Google Play services (a sign-in service not served by any registry here): a person of the
// social network.
package com.google.android.gms.plus.model.people;

public class Person
{
	public static class Image
	{
		private final String mUrl;

		Image(String url)
		{
			mUrl = url;
		}

		public boolean hasUrl()
		{
			return mUrl != null;
		}

		public String getUrl()
		{
			return mUrl;
		}
	}

	private final String mId;
	private final String mDisplayName;
	private final Image mImage;

	/** imageUrl null: the person has no image. */
	public Person(String id, String displayName, String imageUrl)
	{
		mId = id;
		mDisplayName = displayName;
		mImage = imageUrl == null ? null : new Image(imageUrl);
	}

	public String getId()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public boolean hasImage()
	{
		return mImage != null;
	}

	public Image getImage()
	{
		return mImage;
	}
}
