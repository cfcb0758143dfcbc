/*
 * Runs four SQLite adapters against the Robolectric application: reminders, a per-day reminder
 * record, daily steps per user, and users. Each adapter keeps its database in a static mDb field,
 * which setUp clears by reflection so every test opens its own database. The tests cover insert,
 * read, update and delete on each table, and the last one checks that closing the shared handle
 * lets a later openDataBase reopen it.
 */
package com.example.bsksporthealth.db.datamonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.example.bsksporthealth.bean.personal.RemainBean;
import com.example.bsksporthealth.bean.personal.UserBean;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdaptersTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// the adapters keep the database in a static field; each test gets a fresh one
		for (Class<?> c : new Class<?>[] { RemainDbAdapter.class, RemainRecordDbAdapter.class,
				StepDbAdapter.class, UserDbAdapter.class }) {
			// getDeclaredField throws NoSuchFieldException if an adapter lacks mDb, so every test
			// would fail in setup.
			Field f = c.getDeclaredField("mDb");
			f.setAccessible(true);
			// The field is static, so the instance argument is null.
			f.set(null, null);
		}
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Looks a reminder up by ID rather than by position, returning null when none matches, so
	 * updates need no assumption about list order.
	 */
	private static RemainBean byId(List<RemainBean> list, int id) {
		for (RemainBean b : list) {
			if (b.getID() == id) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void remindersInsertUpdateDelete() {
		RemainDbAdapter db = new RemainDbAdapter(ctx).openDataBase();
		// Arguments run type and switch first, then day flags (the asserts place Tuesday second
		// and Wednesday third), then hour, minute and message.
		db.createRemain(1, 1, 1, 0, 1, 0, 1, 0, 0, 7, 30, "晨跑");
		db.createRemain(2, 0, 0, 0, 0, 0, 0, 1, 1, 21, 5, null);
		List<RemainBean> all = db.SelectAllRemain();
		assertEquals(2, all.size());
		// Rows come back in insertion order here, so index 0 is the first reminder created.
		RemainBean a = all.get(0);
		assertEquals(1, a.getType());
		assertEquals(1, a.getWed());
		assertEquals(0, a.getTue());
		assertEquals(7, a.getHour());
		assertEquals(30, a.getMinute());
		assertEquals("晨跑", a.getMsg());
		// The other row's ID is kept to show that an update changes only its own row.
		int other = all.get(1).getID();

		db.UpdateRemain(a.getID(), 4, 0, 0, 1, 0, 0, 0, 0, 0, 8, 15, "会议");
		all = db.SelectAllRemain();
		RemainBean u = byId(all, a.getID());
		assertEquals(4, u.getType());
		assertEquals(0, u.getSwitch());
		assertEquals(1, u.getTue());
		assertEquals("会议", u.getMsg());
		assertEquals(21, byId(all, other).getHour());

		// Delete reports true when a row went and false once no row matches the ID.
		assertTrue(db.DeletaRemain(a.getID()));
		assertFalse(db.DeletaRemain(a.getID()));
		all = db.SelectAllRemain();
		assertEquals(1, all.size());
		// A null message is stored and read back as null.
		assertNull(all.get(0).getMsg());
	}

	@Test
	public void reminderRecordIsKeptPerDay() {
		RemainRecordDbAdapter db = new RemainRecordDbAdapter(ctx).openDataBase();
		// A day without a row reads as 2; once a row exists, its stored value is returned, and
		// changeRecord overwrites it.
		assertEquals(2, db.selectRecord(2024, 3, 5));
		// createRecord returns the new row's ID, which is positive.
		assertTrue(db.createRecord(2024, 3, 5, 0) > 0);
		assertEquals(0, db.selectRecord(2024, 3, 5));
		assertEquals(2, db.selectRecord(2024, 3, 6));
		db.changeRecord(2024, 3, 5, 1);
		assertEquals(1, db.selectRecord(2024, 3, 5));
	}

	@Test
	public void stepsAreKeptPerDayAndUser() {
		StepDbAdapter db = new StepDbAdapter(ctx).openDataBase();
		// checkTime is false until updateStep inserts the day's row for that user.
		assertFalse(db.checkTime(2024, 3, 5, 7));
		assertTrue(db.updateStep(2024, 3, 5, 100, 0.5f, 20f, 7));
		assertTrue(db.checkTime(2024, 3, 5, 7));
		// the day's first save keeps its distance and calories too
		assertEquals(0.5, db.getDistenceByTime(2024, 3, 5, 7), 1e-6);
		assertEquals(20.0, db.getCalorieByTime(2024, 3, 5, 7), 1e-6);
		assertTrue(db.updateStep(2024, 3, 5, 250, 1.5f, 60.5f, 7));
		// A row for user 8 on the same day leaves user 7's figures untouched.
		db.insertdata(2024, 3, 5, 999, 8);
		long id = db.insertdata(2024, 3, 6, 555, 7);

		assertEquals(250, db.getStepByTime(2024, 3, 5, 7));
		assertEquals(1.5, db.getDistenceByTime(2024, 3, 5, 7), 1e-6);
		assertEquals(60.5, db.getCalorieByTime(2024, 3, 5, 7), 1e-6);
		assertEquals(999, db.getStepByTime(2024, 3, 5, 8));
		assertEquals(555, db.getStepByTime(2024, 3, 6, 7));
		// A day with no row reads as 0 steps.
		assertEquals(0, db.getStepByTime(2024, 3, 7, 7));
		// A row from insertdata has no distance, which reads as 0.0.
		assertEquals(0.0, db.getDistenceByTime(2024, 3, 6, 7), 0);

		// deleteByID takes the row ID that insertdata returned and removes only that day's row.
		assertTrue(db.deleteByID((int) id));
		assertFalse(db.checkTime(2024, 3, 6, 7));
		assertTrue(db.checkTime(2024, 3, 5, 7));
	}

	@Test
	public void usersAreStoredByName() {
		UserDbAdapter db = new UserDbAdapter(ctx).openDataBase();
		// Arguments are name, password, phone and a numeric id, which GetIdsByName returns; an
		// unknown name gives 0.
		db.createUser("张三", "pw1", "13800000000", 5);
		db.createUser("李四", "pw9", "13900000000", 6);
		assertTrue(db.isUserExist("张三"));
		assertFalse(db.isUserExist("王五"));
		assertTrue(db.isLegalPwd("张三", "pw1"));
		assertFalse(db.isLegalPwd("张三", "pw9"));
		assertEquals("13800000000", db.GetPhoneByName("张三"));
		assertEquals(6, db.GetIdsByName("李四"));
		assertEquals(0, db.GetIdsByName("王五"));
		assertTrue(db.getAllMoodIds().containsAll(Arrays.asList(5, 6)));
		Cursor u = db.getUser("李四");
		// The cursor is read without being moved, so getUser returns it already on the matching
		// row; it is closed by the caller.
		assertEquals("pw9", u.getString(u.getColumnIndex(UserDbAdapter.KEY_PWD)));
		u.close();

		assertTrue(db.changePwdByName("张三", "pw2"));
		// getAllUser with a name filters to that user, and without one returns every user.
		List<UserBean> one = db.getAllUser("张三");
		assertEquals(1, one.size());
		assertEquals("pw2", one.get(0).getPassword());
		assertEquals(2, db.getAllUser().size());

		assertTrue(db.deleteUser("张三"));
		assertFalse(db.isUserExist("张三"));
		assertTrue(db.isUserExist("李四"));
	}

	@Test
	public void anAdapterClosingTheDatabaseLetsTheNextOneOpenIt() {
		// a second adapter opened on the shared database closes it; the next one opens it again
		new RemainDbAdapter(ctx).openDataBase();
		// The insert and count that follow only pass if openDataBase reopens a database found
		// closed.
		new RemainDbAdapter(ctx).openDataBase().close();
		RemainDbAdapter remain = new RemainDbAdapter(ctx).openDataBase();
		remain.createRemain(1, 1, 1, 0, 0, 0, 0, 0, 0, 7, 30, "晨跑");
		assertEquals(1, remain.SelectAllRemain().size());

		new RemainRecordDbAdapter(ctx).openDataBase();
		new RemainRecordDbAdapter(ctx).openDataBase().close();
		RemainRecordDbAdapter record = new RemainRecordDbAdapter(ctx).openDataBase();
		record.createRecord(2024, 3, 5, 1);
		assertEquals(1, record.selectRecord(2024, 3, 5));

		new UserDbAdapter(ctx).openDataBase();
		new UserDbAdapter(ctx).openDataBase().close();
		UserDbAdapter user = new UserDbAdapter(ctx).openDataBase();
		user.createUser("张三", "pw1", "13800000000", 5);
		assertTrue(user.isUserExist("张三"));
	}
}
