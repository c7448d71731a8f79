// Stand-in for Google Play services (a sign-in service not served by any registry here): the people API,
// answering from the account the client is connected to. Visible people come in the account's pages; a
// page token is the number of the next page.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class People
{
	public static class LoadPeopleResult
	{
		private final Status mStatus;
		private final PersonBuffer mPersonBuffer;
		private final String mNextPageToken;

		LoadPeopleResult(Status status, List<Person> persons, String nextPageToken)
		{
			mStatus = status;
			mPersonBuffer = new PersonBuffer(persons);
			mNextPageToken = nextPageToken;
		}

		public Status getStatus()
		{
			return mStatus;
		}

		public PersonBuffer getPersonBuffer()
		{
			return mPersonBuffer;
		}

		public String getNextPageToken()
		{
			return mNextPageToken;
		}
	}

	public Person getCurrentPerson(GoogleApiClient client)
	{
		return client.getAccount(Plus.API).person;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
	{
		List<List<Person>> pages = client.getAccount(Plus.API).friendPages;
		int page;
		try
		{
			page = pageToken == null ? 0 : Integer.parseInt(pageToken);
		}
		catch (NumberFormatException e)
		{
			page = -1;
		}
		if (page < 0 || (page > 0 && page >= pages.size()))
		{
			return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(Status.INVALID_REQUEST), new ArrayList<Person>(), null));
		}
		List<Person> persons = page < pages.size() ? pages.get(page) : new ArrayList<Person>();
		String next = page + 1 < pages.size() ? String.valueOf(page + 1) : null;
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(Status.SUCCESS), persons, next));
	}

	/** The account's own person and visible people with the given ids; unknown ids are left out. */
	public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds)
	{
		GoogleApiClient.Account account = client.getAccount(Plus.API);
		List<Person> known = new ArrayList<Person>();
		known.add(account.person);
		for (List<Person> page : account.friendPages)
		{
			known.addAll(page);
		}
		List<Person> persons = new ArrayList<Person>();
		for (Person person : known)
		{
			if (person != null && Arrays.asList(personIds).contains(person.getId()))
			{
				persons.add(person);
			}
		}
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(Status.SUCCESS), persons, null));
	}
}
