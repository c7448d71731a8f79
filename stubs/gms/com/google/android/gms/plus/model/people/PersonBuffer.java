// Stand-in for Google Play services (a sign-in service not served by any registry here): one loaded page
// of people, valid until closed.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person>
{
	private List<Person> mPersons;

	public PersonBuffer(List<Person> persons)
	{
		mPersons = new ArrayList<Person>(persons);
	}

	public int getCount()
	{
		return mPersons.size();
	}

	@Override
	public Iterator<Person> iterator()
	{
		return mPersons.iterator();
	}

	public void close()
	{
		mPersons = new ArrayList<Person>();
	}
}
