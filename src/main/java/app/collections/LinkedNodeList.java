/*
 * A doubly linked list whose nodes are supplied by the caller and linked in place, so a ListNode
 * belongs to at most one list at a time. Every method keeps head, tail and size in step: head.prev
 * and tail.next stay null, and size is adjusted once per call. The insert and remove methods take
 * a node that must already be in this list, and nothing checks this. Adding a node that is already
 * linked counts it twice in size.
 */
package app.collections;

public class LinkedNodeList {
	public ListNode head = null;
	public ListNode tail = null;
	public int size = 0;

	public ListNode getHead() {
		return head;
	}

	public ListNode getTail() {
		return tail;
	}

	public int getSize() {
		return size;
	}
	
	public void addFirst(ListNode newNode) {
		size++;
		if (head == null) {
			head = newNode;
			tail = newNode;
			return;
		}
		newNode.prev = null;
		newNode.next = head;
		head.prev = newNode;
		head = newNode;
	}

	public void addLast(ListNode newNode) {
		size++;
		if (tail == null) {
			head = newNode;
			tail = newNode;
			return;
		}
		newNode.prev = tail;
		newNode.next = null;
		tail.next = newNode;
		tail = newNode;
	}

	/**
	 * newnode takes over node's old prev link. If node was the head, newnode becomes the new head.
	 */
	public void insertBefore(ListNode node, ListNode newnode) {
		size++;
		newnode.prev = node.prev;
		newnode.next = node;
		if (node.prev != null) {
			node.prev.next = newnode;
		} else {
			this.head = newnode;
		}
		node.prev = newnode;
	}

	public void insertAfter(ListNode node, ListNode newnode) {
		size++;
		newnode.prev = node;
		newnode.next = node.next;
		if (node.next != null) {
			node.next.prev = newnode;
		} else {
			this.tail = newnode;
		}
		node.next = newnode;
	}

	/**
	 * The removed node keeps its own prev and next links. Widget.destroy depends on this to keep
	 * walking the list after a child removes itself.
	 */
	public void remove(ListNode node) {
		if (node.prev != null) {
			node.prev.next = node.next;
		} else {
			this.head = node.next;
		}
		if (node.next != null) {
			node.next.prev = node.prev;
		} else {
			this.tail = node.prev;
		}
		size--;
	}

	/**
	 * Does nothing on an empty list. Removing the only node also clears tail; otherwise the new
	 * head no longer links back to the removed node.
	 */
	public void removeFirst() {
		if (head != null) {
			head = head.next;
			if (head == null)
				tail = null;
			else
				head.prev = null;
			size--;
		}
	}

	public void removeLast() {
		if (tail != null) {
			tail = tail.prev;
			if (tail == null)
				head = null;
			size--;
		}
	}

	public void clear() {
		// Unlinks each node in both directions before moving on, so no node still points into the
		// emptied list.
		while (head != null) {
			head.prev = null;
			head = head.next;
			if (head != null) {
				head.prev.next = null;
			}
		}
		tail = null;
		size = 0;
	}
}
