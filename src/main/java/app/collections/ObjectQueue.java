/*
 * Queue or stack over the linked list: offer appends at the tail, push inserts at the head, and
 * peek or poll read from the head. Both return null when empty.
 */
package app.collections;

public class ObjectQueue extends LinkedNodeList {
	public void offer(Object Obj){
		addLast(new ListNode(Obj));
	}
	public void push(Object Obj){
		addFirst(new ListNode(Obj));
	}
	public Object peek(){
		if(size<=0) return null;
		return getHead().value;
	}
	public Object poll(){
		if(size<=0) return null;
		ListNode tmp=getHead();
		removeFirst();
		return tmp.value;
	}
	public boolean isEmpty(){
		return size<=0;
	}
}
