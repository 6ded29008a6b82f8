/*
 * Runs MenuFragment in a bare FragmentActivity against a local HttpServer whose address is put in
 * RequestInformation.SERVER_PROPERTY, so the app's requests reach it. The handler replies with an
 * empty list when the query contains 空, otherwise with two groups, the first of them empty. The
 * test checks that leftMenuEntity becomes 奶粉 past the empty group, that detaching and attaching
 * the view loads the list again, and that an event for the empty menu empties the list but keeps
 * leftMenuEntity.
 */
package com.welvivel.bangmamatao.leftmenu;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.jack.lib.net.RequestInformation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.TestSupport;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The left menu: empty groups and an empty menu from the server, and a view made again. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@Test
	public void emptyGroupsAndAnEmptyMenuShowAndTheViewIsMadeAgain() throws Exception {
		// the server's menus: 特惠 has an empty group before one with an entry, 空 has no group at all
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", (HttpExchange ex) -> {
			// URI.getQuery returns the decoded query, so the Chinese menu name can be matched as
			// plain text.
			byte[] body = (ex.getRequestURI().getQuery().contains("空") ? "{\"stat\":200,\"list\":[]}"
					: "{\"stat\":200,\"list\":[{\"name\":\"新品\",\"menu\":[]},"
							+ "{\"name\":\"精选\",\"menu\":[{\"name\":\"奶粉\",\"url\":\"?adv=奶粉\"}]}]}")
					.getBytes(StandardCharsets.UTF_8);
			// The length sent is the UTF-8 byte count, not the character count, since the body
			// holds Chinese text.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty(RequestInformation.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			FragmentManager fm = activity.getSupportFragmentManager();
			MenuFragment menu = new MenuFragment();
			fm.beginTransaction().add(android.R.id.content, menu).commit();
			fm.executePendingTransactions();
			// leftMenuEntity is a static on the application, set once the first reply is handled.
			TestSupport.waitUntil(() -> BangMaMaTaoApplication.leftMenuEntity != null);
			assertEquals("奶粉", BangMaMaTaoApplication.leftMenuEntity.getName());

			// the view goes and comes back: one subscription, the menu asked for again
			fm.beginTransaction().detach(menu).commit();
			fm.executePendingTransactions();
			fm.beginTransaction().attach(menu).commit();
			fm.executePendingTransactions();
			ListView list = (ListView) menu.getView().findViewById(R.id.list_menu);
			// The attached-again view asks for the menu again, and its new list fills from that
			// reply.
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);

			EventBus.getDefault().post(new ChangeMenuListEvent("空"));
			TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
			// An empty menu leaves leftMenuEntity as it was set by the first reply.
			assertEquals("奶粉", BangMaMaTaoApplication.leftMenuEntity.getName());
		} finally {
			// Stopping in finally frees the port and stops replies even when an assertion fails.
			server.stop(0);
		}
	}
}
