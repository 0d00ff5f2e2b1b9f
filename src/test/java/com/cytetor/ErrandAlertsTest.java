/*
 * Runs each errand-notification service under Robolectric against the test backend and checks the
 * notification it raises when another account takes an order. check inserts an order for the
 * posting account, starts the service, has a second account take the order through that kind's
 * detail screen, and waits for the notification under the kind's id. It then compares the title,
 * text and content intent, opens the screen the intent names, and asserts the notification is
 * gone. The custom runner adds sleep interceptors for three services' polling threads. The outage
 * variant makes the backend fail alert reads while the service's first poll runs.
 */
package com.cytetor;

import static com.briveno.TopicsTest.loaded;
import static com.briveno.TopicsTest.text;
import static com.cytetor.ErrandsTest.grab;
import static com.evnono.xq.Helpers.backend;
import static com.evnono.xq.Helpers.failing;
import static com.evnono.xq.Helpers.login;
import static com.evnono.xq.Helpers.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.evnono.xq.QuickPolls;
import com.evnono.xq.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.shadows.ShadowNotificationManager;


/**
 * The errand services: a grab raises the poster's alert of its kind, and the notification opens that
 * order with its taker, which clears the notification. The services poll every four minutes or so: the runner cuts it short.
 */
@RunWith(ErrandAlertsTest.Polls.class)
@Config(instrumentedPackages = {"com.cytetor.MessageService", "com.cytetor.MessageService_reshui", "com.cytetor.MessageService_kuaidi",
		"com.cytetor.MessageService_piao", "com.cytetor.MessageService_shop", "com.cytetor.MessageService_qita"})
public class ErrandAlertsTest {

	/** QuickPolls, with the services whose threads call sleep on their own thread class. */
	public static class Polls extends QuickPolls {
		public Polls(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected Collection<Interceptor> findInterceptors() {
			// Copies QuickPolls' interceptors into a new list, so the collection the parent
			// returned is left as it was, then appends one Nap for each of the three MessageThread
			// classes named below.
			List<Interceptor> all = new ArrayList<>(super.findInterceptors());
			all.add(new MealNap());
			all.add(new ParcelNap());
			all.add(new TicketNap());
			return all;
		}
	}

	// Nap for the polling thread nested in MessageService; the binary name uses $ to reach the
	// nested class.
	public static class MealNap extends QuickPolls.Nap {
		public MealNap() {
			super("com.cytetor.MessageService$MessageThread");
		}
	}

	public static class ParcelNap extends QuickPolls.Nap {
		public ParcelNap() {
			super("com.cytetor.MessageService_kuaidi$MessageThread");
		}
	}

	public static class TicketNap extends QuickPolls.Nap {
		public TicketNap() {
			super("com.cytetor.MessageService_piao$MessageThread");
		}
	}

	// Shadow of the application's notification manager, fetched once for the class; each check
	// reads notifications from it by id.
	private static final ShadowNotificationManager NOTES = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE));

	/** xiaoming's order of kind, grabbed by xiaohong on screen while service runs: the notification id opens screen opened. */
	static void check(Class<? extends Service> service, String kind, Class<? extends Activity> screen, int id, String title,
			Class<? extends Activity> opened) throws Exception {
		// Delegates with outage false, so the backend answers normally throughout.
		check(service, kind, screen, id, title, opened, false);
	}

	/** As above; with outage, the server answers no alert_reads while the service starts and first polls. */
	static void check(Class<? extends Service> service, String kind, Class<? extends Activity> screen, int id, String title,
			Class<? extends Activity> opened, boolean outage) throws Exception {
		// failing returns the Runnable that undoes it, so restore stays null without an outage and
		// is run only inside the outage branch.
		Runnable restore = outage ? failing("alert_reads") : null;
		// Gives the outage run its own idx: for kind piao the order is alertpiao normally and
		// alertpiaodown under outage, keeping the two variants' rows distinct.
		String idx = "alert" + kind + (outage ? "down" : "");
		// The order's info is the tail that both the notification text and the opened screen are
		// checked against below.
		backend().request(null).update("INSERT INTO errand(kind, idx, username, info, myphone, address, money) VALUES (?, ?, 'xiaoming', '帮忙', '13800000000', '1号楼', '2')",
				kind, idx);
		// Logs in as the poster before the service is created; the taker logs in later inside
		// grab.
		login("xiaoming", "计算机学院");
		ServiceController<? extends Service> c = Robolectric.buildService(service).create();
		if (outage) {
			// Real sleep, not Robolectric time, gives the service's thread a window in which its
			// first alert read meets the failure, before restore lets later polls through.
			Thread.sleep(300);
			restore.run();
		}
		// grab logs in as the taker with a different college and presses the take button on that
		// kind's detail screen.
		grab("xiaohong", screen, new Intent().putExtra("idx", idx));
		// until keeps checking until the notification exists; the service is destroyed only after
		// it has appeared.
		until(() -> NOTES.getNotification(id) != null);
		c.destroy();
		Notification n = NOTES.getNotification(id);
		assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("小红接了你的单：帮忙.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent exposes the Intent wrapped by the notification's PendingIntent, so the
		// target screen and idx are read without sending it.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(opened.getName(), open.getComponent().getClassName());
		assertEquals(idx, open.getStringExtra("idx"));
		// Loading the opened screen with that intent shows the order info, and the next assert
		// shows that this also cleared the notification with that id.
		assertTrue(text(loaded(opened, open).getWindow().getDecorView(), R.id.textView13).endsWith("帮忙"));
		assertEquals(null, NOTES.getNotification(id));
	}

	@Test
	public void grabsOfMealsWaterAndParcelsAreNotified() throws Exception {
		// Notification ids differ per kind: 10 for meals, 12 for water, 11 for parcels, and 13 to
		// 15 for tickets, items and other services.
		check(MessageService.class, "daican", daican_info.class, 10, "代餐服务[已抢单]", com.message.daican_info_out.class);
		check(MessageService_reshui.class, "dashui", dashui_info.class, 12, "打壶热水[已抢单]", com.message.dashui_info_out.class);
		check(MessageService_kuaidi.class, "kuaidi", kuaidi_info.class, 11, "快递上门[已抢单]", com.message.kuaidi_info_out.class);
	}

	/** A failed first poll (the server answers 404) leaves each service polling: a later grab is still notified. */
	@Test
	public void grabsAreNotifiedAfterTheServerFailed() throws Exception {
		// The same six kinds as the two other tests, each with outage true.
		check(MessageService.class, "daican", daican_info.class, 10, "代餐服务[已抢单]", com.message.daican_info_out.class, true);
		check(MessageService_reshui.class, "dashui", dashui_info.class, 12, "打壶热水[已抢单]", com.message.dashui_info_out.class, true);
		check(MessageService_kuaidi.class, "kuaidi", kuaidi_info.class, 11, "快递上门[已抢单]", com.message.kuaidi_info_out.class, true);
		check(MessageService_piao.class, "piao", piao_info.class, 13, "代各种票[已抢单]", com.message.piao_info_out.class, true);
		check(MessageService_shop.class, "shop", shop_info.class, 14, "商品捎带[已抢单]", com.message.shop_info_out.class, true);
		check(MessageService_qita.class, "qita", qita_info.class, 15, "其他服务[已抢单]", com.message.qita_info_out.class, true);
	}

	@Test
	public void grabsOfTicketsItemsAndOtherServicesAreNotified() throws Exception {
		check(MessageService_piao.class, "piao", piao_info.class, 13, "代各种票[已抢单]", com.message.piao_info_out.class);
		check(MessageService_shop.class, "shop", shop_info.class, 14, "商品捎带[已抢单]", com.message.shop_info_out.class);
		check(MessageService_qita.class, "qita", qita_info.class, 15, "其他服务[已抢单]", com.message.qita_info_out.class);
	}
}
