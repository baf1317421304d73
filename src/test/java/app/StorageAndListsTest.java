/*
 * Tests the record store wrapper and its name-prefixing manager, the save data's score table, the
 * key event queue, rectangle clipping and two doubly linked lists. The score table is reached by
 * passing field and method names as strings to Game.get and Game.call. The storage tests run after
 * Game.start in the class setup. The tests use different store prefixes ("t", "pre", "other"), so
 * one test's stores do not change another's counts.
 */
package app;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.collections.LinkedNodeList;
import app.collections.ListNode;
import app.collections.ObjectQueue;
import app.storage.KeyInput;
import app.storage.RecordStoreManager;
import app.storage.RecordStoreWrapper;
import app.ui.Rectangle;

/**
 * The record stores, the score table, the key queue, the lists and the widget clip that the menu
 * jobs rest on.
 */
public class StorageAndListsTest {
	@BeforeClass
	public static void startHost() throws Exception {
		// The record stores are the emulator's.
		Game.start();
	}

	@Test
	public void wrapperKeepsOneRecordANameAndReadsBackEachType() throws Exception {
		// The store is recreated, so leftovers from an earlier run cannot change the record count
		// checked below.
		RecordStoreWrapper rs = new RecordStoreManager("t").recreateStore("values");
		assertTrue(rs.writeInt("n", -513));
		// The second write to "n" has to replace the first, because three names leave exactly
		// three records in the underlying store.
		assertTrue(rs.writeInt("n", 70000));
		assertTrue(rs.writeBoolean("b", true));
		assertTrue(rs.writeString("s", "s1core170end"));
		assertEquals(70000, rs.readInt("n"));
		assertTrue(rs.readBoolean("b"));
		assertEquals("s1core170end", rs.readString("s"));
		assertEquals(3, rs.store.getNumRecords());
		// A second delete of the same name reports false instead of throwing.
		assertTrue(rs.deleteByName("n"));
		assertFalse(rs.deleteByName("n"));
		// Reading a deleted name has to fail instead of returning a default value such as 0.
		try {
			rs.readInt("n");
			fail("a missing name throws");
		} catch (Exception expected) {
		}
		rs.close();
	}

	@Test
	public void managerNamespacesItsStores() {
		RecordStoreManager rms = new RecordStoreManager("pre");
		// Store names are the manager's prefix, a "$" and the local name.
		assertEquals("pre$slot", rms.buildName("slot"));
		assertEquals("slot", rms.stripPrefix("pre$slot"));
		assertNull(rms.stripPrefix("other$slot"));
		// A name that starts with the prefix but lacks the "$" does not belong to this manager.
		assertNull(rms.stripPrefix("preslot"));
		assertNull("a name with the separator is refused", rms.openStore("a$b", true));
		assertNull("a missing store is not created", rms.openExistingStore("none"));
		rms.recreateStore("one").close();
		// The store made under another prefix checks that listStores returns only this manager's
		// stores, with the prefix removed.
		new RecordStoreManager("other").recreateStore("two").close();
		assertArrayEquals(new String[] { "one" }, rms.listStores());
		assertTrue(rms.deleteStore("one"));
		assertEquals(0, rms.getStoreCount());
		assertFalse(rms.deleteStore("one"));
	}

	@Test
	public void scoreTableInsertsInOrderAndSurvivesASaveAndLoad() throws Exception {
		Object data = Game.get(Game.screen(), "saveData");
		int[] scores = (int[]) Game.get(data, "scores");
		// The array is filled in place, so insertScore works on this same sorted, five-entry
		// table.
		System.arraycopy(new int[] { 170, 160, 140, 120, 110 }, 0, scores, 0, 5);
		// Trace: 150 lands between 160 and 140 and pushes 110 out, giving 170,160,150,140,120.
		// Then 110 and 111 are both below 120 and are dropped. Then 999 goes first and pushes 120
		// out.
		Game.call(data, "insertScore", 150);
		Game.call(data, "insertScore", 110);
		Game.call(data, "insertScore", 111);
		Game.call(data, "insertScore", 999);
		int[] expected = { 999, 170, 160, 150, 140 };
		assertArrayEquals(expected, scores);
		// Once the array is zeroed, the expected values can only come back from storage through
		// loadScores.
		System.arraycopy(new int[5], 0, scores, 0, 5);
		Game.call(data, "loadScores", "score", "scscore");
		assertArrayEquals(expected, scores);
	}

	@Test
	public void keyQueueHoldsEventsUntilProcessed() {
		KeyInput.reset();
		KeyInput.postKeyEvent(KeyInput.KEY_FIRE, true);
		// Posting only queues an event, and the state stays unchanged until processEvents runs.
		assertEquals(KeyInput.RELEASED, KeyInput.getKeyState(KeyInput.KEY_FIRE));
		KeyInput.processEvents(0);
		assertEquals(KeyInput.PRESSED, KeyInput.getKeyState(KeyInput.KEY_FIRE));
		// A release and a press queued in one batch both take effect on the next processEvents.
		KeyInput.postKeyEvent(KeyInput.KEY_FIRE, false);
		KeyInput.postKeyEvent(KeyInput.KEY_5, true);
		KeyInput.postKeyEvent(1000, true);
		KeyInput.processEvents(0);
		assertEquals(KeyInput.RELEASED, KeyInput.getKeyState(KeyInput.KEY_FIRE));
		assertEquals(KeyInput.PRESSED, KeyInput.getKeyState(KeyInput.KEY_5));
		assertEquals("outside the byte table", KeyInput.RELEASED, KeyInput.getKeyState(1000));
		KeyInput.postKeyEvent(KeyInput.KEY_1, true);
		// reset clears the key states and drops the queued KEY_1 press, so both keys read RELEASED
		// afterwards.
		KeyInput.reset();
		KeyInput.processEvents(0);
		assertEquals(KeyInput.RELEASED, KeyInput.getKeyState(KeyInput.KEY_5));
		assertEquals(KeyInput.RELEASED, KeyInput.getKeyState(KeyInput.KEY_1));
	}

	@Test
	public void widgetClipIsTheOverlapWithExclusiveEdges() {
		Rectangle screen = new Rectangle(0, 0, 176, 208);
		// Overlap in x is 100 up to min(176, 200) = 176, giving width 76. Overlap in y is 200 up
		// to min(208, 300) = 208, giving height 8.
		Rectangle clip = screen.intersection(100, 200, 100, 100);
		assertEquals(76, clip.width);
		assertEquals(8, clip.height);
		// Right edges are exclusive, so a rectangle starting at x = 176 shares no column with the
		// screen.
		assertEquals("edges that only touch", 0, screen.intersection(176, 0, 10, 10).width);
	}

	@Test
	public void listsLinkBothWays() {
		ObjectQueue q = new ObjectQueue();
		// offer appends at the tail and push adds at the head, so the order becomes a, b, c.
		q.offer("b");
		q.push("a");
		q.offer("c");
		assertEquals("a", q.peek());
		assertEquals("a", q.poll());
		assertEquals("b", q.poll());
		assertEquals("c", q.poll());
		assertNull(q.poll());
		assertTrue(q.isEmpty());
		// Pushing y then x and polling x leaves y as both head and tail. Its prev link must be
		// cleared.
		q.push("y");
		q.push("x");
		q.poll();
		assertNull("a walk back from the tail stops at the new head", q.getTail().prev);

		LinkedNodeList list = new LinkedNodeList();
		ListNode b = new ListNode("b"), a = new ListNode("a"), c = new ListNode("c");
		// The nodes are inserted around b, giving the order a, b, c.
		list.addLast(b);
		list.insertBefore(b, a);
		list.insertAfter(b, c);
		assertSame(a, list.getHead());
		assertSame(c, list.getTail());
		list.remove(b);
		assertSame("a removed node keeps its links", c, b.next);
		assertSame(c, a.next);
		assertSame(a, c.prev);
		// Two removals from the front of a, c empty the list, so head, tail and size all reset.
		list.removeFirst();
		list.removeFirst();
		assertNull(list.getHead());
		assertNull(list.getTail());
		assertEquals(0, list.getSize());
	}
}
