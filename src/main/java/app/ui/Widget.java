/*
 * A tree of rectangular widgets. Each widget's position is relative to its parent, and the
 * children list runs from front (head) to back (tail). A constructor with a parent adds the new
 * widget to that parent's list. Painting walks the list from tail to head, so the front child is
 * drawn last, while key events go only to the head child before the widget's own onKeyPress.
 * bringToFront moves a widget to the head, and a non-zero blockCount stops both key handling and
 * bringToFront.
 */
package app.ui;

import app.collections.LinkedNodeList;
import app.collections.ListNode;

import javax.microedition.lcdui.Graphics;

public class Widget extends Rectangle {
	public final int keyCode;
	public final Widget parent;
	public final LinkedNodeList children = new LinkedNodeList();
	private int blockCount = 0;
	public boolean hidden = false;

	public Widget(Widget parent, int left, int top, int width, int height,
			int keyCode) {
		super(left, top, width, height);
		this.keyCode = keyCode;
		this.parent = parent;
		if (this.parent != null) {
			this.parent.addChild(this);
		}
	}

	public void destroy() {
		ListNode node = children.getHead();
		// Each child's destroy removes it from this list. The walk still works because remove
		// leaves the node's next link intact.
		while (node != null) {
			((Widget) node.value).destroy();
			node = node.next;
		}
		if (this.parent != null) {
			this.parent.removeChild(this);
		}
	}

	public boolean isBlocked() {
		return this.blockCount != 0;
	}

	/**
	 * blockCount is a counter: each true adds one and each false takes one off, never below 0. The
	 * change spreads to all descendants. While the count is non-zero, key events are swallowed and
	 * bringToFront does nothing.
	 */
	public void setBlocked(boolean flag) {
		this.blockCount += flag ? 1 : -1;
		if (this.blockCount < 0) {
			this.blockCount = 0;
		}
		for (ListNode node = children.getHead(); node != null; node = node.next) {
			((Widget) node.value).setBlocked(flag);
		}
	}

	public void bringToFront() {
		if (this.blockCount != 0 || hidden) {
			return;
		}
		if (this.parent != null) {
			Widget w;
			for (ListNode node = this.parent.children.getHead(); node != null; node = node.next) {
				w = (Widget) node.value;
				if (w == this) {
					// The same ListNode is moved to the head, so no new node is created.
					this.parent.children.remove(node);
					this.parent.children.addFirst(node);
					return;
				}
			}
		}
	}

	public void addChild(Widget child) {
		ListNode node = new ListNode(child);
		this.children.addLast(node);
	}

	public void removeChild(Widget child) {
		for (ListNode node = children.getHead(); node != null; node = node.next) {
			if (((Widget) node.value) == child) {
				children.remove(node);
				break;
			}
		}
	}

	public void paint(Graphics g, int ox, int oy) {
		if (hidden) {
			return;
		}
		// Clips to the part of this widget that lies inside the current clip. For example, a
		// parent at screen (10,20) draws a child with left 5 and top 5 at (15,25). If the overlap
		// is empty, nothing is drawn, including children.
		int oldClipLeft = g.getClipX();
		int oldClipTop = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		int scrx = ox + this.left;
		int scry = oy + this.top;
		Rectangle oldClip = new Rectangle(oldClipLeft, oldClipTop, oldClipWidth, oldClipHeight);
		Rectangle clip = oldClip.intersection(scrx, scry, this.width, this.height);
		if (clip.width <= 0 || clip.height <= 0) {
			return;
		}
		g.setClip(clip.left, clip.top, clip.width, clip.height);
		paintSelf(g, scrx, scry);
		// Going from tail to head paints the front child on top.
		for (ListNode node = children.getTail(); node != null; node = node.prev) {
			((Widget) node.value).paint(g, scrx, scry);
		}
		g.setClip(oldClipLeft, oldClipTop, oldClipWidth, oldClipHeight);
	}

	public void update(long currentTimeMillis) {
		for (ListNode node = children.getHead(); node != null; node = node.next) {
			((Widget) node.value).update(currentTimeMillis);
		}
		// Children update before the widget's own updateSelf runs.
		updateSelf(currentTimeMillis);
	}

	public boolean handleKeyPress(int keyCode) {
		// A blocked widget reports the key as handled without passing it on.
		if (this.blockCount != 0) {
			return true;
		}
		// Only the front child sees the key. If it declines, this widget's onKeyPress decides.
		ListNode node = children.getHead();
		if (node != null
				&& ((Widget) node.value).handleKeyPress(keyCode)) {
			return true;
		}
		return onKeyPress(keyCode);
	}

	public boolean handleKeyRelease(int keyCode) {
		if (this.blockCount != 0) {
			return true;
		}
		ListNode node = children.getHead();
		if (node != null
				&& ((Widget) node.value).handleKeyRelease(keyCode)) {
			return true;
		}
		return onKeyRelease(keyCode);
	}

	public void onAction(Widget sender) {
	}

	public void paintSelf(Graphics g, int ox, int oy) {
	}

	public void updateSelf(long currentTimeMillis) {
	}

	public boolean onKeyPress(int keyCode) {
		return false;
	}

	public boolean onKeyRelease(int keyCode) {
		return false;
	}
	
	public boolean isTopChild(){
		if(this.parent==null) return true;
		// The parent's list holds this widget, so its head is never null here.
		return this.parent.children.getHead().value==this;
	}
}
