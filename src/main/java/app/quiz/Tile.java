package app.quiz;

/**
 * One track cell. Both lanes share x and width.
 */
public class Tile {
    
    public Tile(int pc, int dx, int type,int y, int size,int y2, int size2)
    {  	      
	  index=pc;
	  kind=type;
	  xPos[0]=dx;
	  xPos[1]=dx;
	  yPos[0]=y;
	  yPos[1]=y2;
	  sizeKind[0]=size;
	  sizeKind[1]=size2;
  
	  
	  // The 24 and 32 widths match Board's per-tile spacing, so xPos minus width is the left edge.
	  if(sizeKind[0]<=10){//小格子都是24的宽
	  widths[0]=24;
	  originalWidths[0]=24;
	  }else if(sizeKind[0]==11){
	  widths[0]=32;
	  originalWidths[0]=32;
	  }
	  else if(sizeKind[0]==12){
	  widths[0]=50;
	  originalWidths[0]=50;
	  }
	  
	 widths[1]=widths[0];
	 
	 originalWidths[1]=originalWidths[0];
 
	  
    }//end of
    
    public int index;//格子序号
    
    public int kind;//车道数，1为单格，2为分岔
	public int sizeKind[]={0,0};
	public int[] xPos={0,0};
	public int[] yPos={0,0};
	public int[] widths={0,0};
 	  
    public int[] originalWidths={0,0};//原始宽度
   
    
}//class
