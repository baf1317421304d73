/*
 * Holds one board cell with up to two lanes: a shared right-edge x, and a y and type for each
 * lane. Its width is 24 for types up to 10, 32 for type 11 and 50 for type 12, and lane two copies
 * lane one's width.
 */
package app.quiz;

public class Tile {
    
    public Tile(int tileIndex, int x, int laneCount,int y, int type1,int y2, int type2)
    {  	      
	  index=tileIndex;
	  lanes=laneCount;
	  xPos[0]=x;
	  xPos[1]=x;
	  yPos[0]=y;
	  yPos[1]=y2;
	  type[0]=type1;
	  type[1]=type2;
  
	  
	  if(type[0]<=10){//小格子都是24的宽
	  widths[0]=24;
	  originalWidths[0]=24;
	  }else if(type[0]==11){
	  widths[0]=32;
	  originalWidths[0]=32;
	  }
	  else if(type[0]==12){
	  widths[0]=50;
	  originalWidths[0]=50;
	  }
	  
	 widths[1]=widths[0];
	 
	 originalWidths[1]=originalWidths[0];
 
	  
    }//end of
    
    public int index;//格子序号
    
    public int lanes;//车道数，1为单格，2为分岔
	public int type[]={0,0};
	public int[] xPos={0,0};
	public int[] yPos={0,0};
	public int[] widths={0,0};
 	  
    public int[] originalWidths={0,0};//原始宽度
   
    
}//class
