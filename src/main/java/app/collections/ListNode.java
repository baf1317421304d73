/*
 * A list cell with two mutable links and a value fixed at construction.
 */
package app.collections;

public class ListNode {
	public ListNode prev = null;
	public ListNode next = null;
	public final Object value;

	public ListNode(Object val) {
		value = val;
	}
}
