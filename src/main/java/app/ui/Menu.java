package app.ui;

import app.game.GameCanvas;
import app.storage.KeyInput;

/**
 * items keeps the children in the order they were added. bringToFront reorders only the children
 * list, not items.
 */
public class Menu extends Widget {
	private GameCanvas canvas;
	/**
	 * run loops while finished is false, and exit sets it true. Starting at true
	 * makes exit a no-op before run.
	 */
	private boolean finished = true;
	private int result;
	private int selected = 0;
	private Widget items[] = new Widget[0];

	public Menu(Widget parent, int left, int top, int width, int height, int keyCode) {
		super(parent, left, top, width, height, keyCode);
	}

	public boolean selectByKey(int keyCode) {
		int ii = items.length;
		for (int i = 0; i < ii; i++) {
			if (keyCode == items[i].keyCode) {
				selected = i;
				items[i].bringToFront();
				return true;
			}
		}
		return false;
	}

	public int run(){
		// Only a top-level menu can run; a nested one returns -1 at once.
		if(this.parent!=null){
			return -1;
		}
		this.canvas=GameCanvas.getInstance();
		this.canvas.setScreen(this);
		KeyInput.reset();
		if(items!= null ){
			if(items.length>0){
				// Removing the last item can leave selected at -1, so it is clamped here.
				if(selected<0) selected=0;
				else if(selected>=items.length) selected=items.length-1;
				items[selected].bringToFront();
			}
		}
		long currentFrameTimeMillis;
		finished=false;
		while( !finished ) {
			currentFrameTimeMillis=System.currentTimeMillis();
			canvas.update( currentFrameTimeMillis );
			canvas.repaint();
			canvas.throttleFrame();
			if( !canvas.running ){
				// If the game stops, the menu ends with -1, which also ends this loop.
				exit(-1);
			}
		}
		KeyInput.reset();
		return this.result;
	}
	
	@Override
	public void destroy() {
		// Ends any active run with -1 before the children are destroyed.
		exit(-1);
		super.destroy();
	}
	
	public void exit(int r){
		// Only the first exit of a run records a result and pops the screen.
		if(!finished){
			finished=true;
			this.result=r;
			canvas.popScreen();
		}
	}
	
	@Override
	public void addChild(Widget child) {
		super.addChild(child);
		int ii=items==null?0:items.length;
		Widget ni[]=new Widget[ii+1];
		if(items!=null) System.arraycopy(items,0,ni,0,ii);
		ni[ii]=child;
		items=ni;
	}
	
	@Override
	public void removeChild(Widget child) {
		super.removeChild(child);
		int ii=items==null?0:items.length;
		int i;
		for(i=0;i<ii;i++){
			if(items[i]==child){
				Widget ni[]=new Widget[ii-1];
				System.arraycopy(items,0,ni,0,i);
				if(i+1<ii) System.arraycopy(items,i+1,ni,i,ii-i-1);
				items=ni;
				if(selected>=items.length){
					selected=items.length-1;
				}
				break;
			}
		}
	}

	@Override
	public boolean handleKeyPress(int keyCode) {
		// The front child, for example a Button, gets the key first.
		if(super.handleKeyPress(keyCode)) return true;
		if(items==null || items.length<=0){
			return false;
		}
		// map directional key codes to a selection step
		int step=0;
		switch(keyCode){
			case KeyInput.KEY_UP:
			case KeyInput.KEY_LEFT:
				step=-1;
				break;
			case KeyInput.KEY_DOWN:
			case KeyInput.KEY_RIGHT:
				step=1;
				break;
		}
		if(step==0) return false;
		
		if(items!=null){
			int s=selected;
			int ii=items.length-1;
			int i=s;
			// Takes at most items.length-1 steps, wrapping at both ends, and skips blocked or
			// hidden items. Example: with 3 items, stepping +1 from index 2 gives 0. The key
			// counts as handled even if the selection cannot move.
			do{
				if(ii-->0){
					i+=step;
					if(i==s) return true;
					if(i>=0){
						i=i%items.length;
					}else{
						i=items.length-1;
					}
				}else{
					return true;
				}
			}while((items[i].isBlocked()||items[i].hidden));
			this.selected=i;
			items[i].bringToFront();
		}
		return true;
	}

	@Override
	public void onAction(Widget sender) {
		int keyCode=sender.keyCode;
		this.exit(keyCode);
	}

} // Menu
