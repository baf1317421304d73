/*
 * An array that grows by exactly one slot on each add, so items.length is always the element
 * count.
 */
package app.collections;

public class ObjectList
{
	public Object [] items=new Object[0];
	
	public void clear(){
		if(items.length>0)items=new Object[0];
	}
	
	public void add(Object obj){
		Object [] n=new Object[items.length+1];
		System.arraycopy(items,0,n,0,items.length);
		n[items.length]=obj;
		items=n;
	}

}
