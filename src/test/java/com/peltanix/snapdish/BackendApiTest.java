/*
 * Checks the API path end to end: a member signed up through ApiClient gets an API key, and
 * logging in with the same name and password returns the same member id. The first page of that
 * member's feed then comes back empty.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Dish;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** A new member signs up, logs in and loads their own (empty) feed through ApiClient, against the stand-in. */
public class BackendApiTest extends AppTestSupport {

	@Test
	public void signUpLogInAndLoadOwnEmptyFeed() {
		AppUser signedUp = signUpAndSignIn("yuki");
		assertNotNull(signedUp.getApiCredentials().getKey());

		AtomicReference<AppUser> loggedIn = new AtomicReference<>();
		// The error listener is empty, so a failed log-in shows only as waitFor's timeout message.
		ApiClient.INSTANCE.login("test", loggedIn::set, error -> { }, "yuki", "secret12");
		waitFor("log-in", () -> loggedIn.get() != null);
		assertEquals(signedUp.getId(), loggedIn.get().getId());

		AtomicReference<List<Dish>> feed = new AtomicReference<>();
		ApiClient.INSTANCE.getDishStream("test", feed::set, error -> { }, true, 10, 0, null);
		waitFor("the feed", () -> feed.get() != null);
		// A brand-new member follows no one and has posted nothing, so an empty list is the
		// expected answer.
		assertTrue(feed.get().isEmpty());
	}
}
