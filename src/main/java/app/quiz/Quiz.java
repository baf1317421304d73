/*
 * Holds one quiz question. parse splits an answer string at the letters A to D into two to four
 * options. shuffle reorders them and builds numbered labels, where order maps each shown slot to
 * its original option, and moveSelection checks a numbered pick. In shuffle modes 0, 1 and 4 the
 * original option 0 counts as right. Mode 2 is a true/false form: correct is set from whether the
 * first option equals 真.
 */
package app.quiz;

import java.util.Random;

public class Quiz {

	 String prompt, options[]={"","","",""},labels[]={"1.","2.","3.","4."};
	 String markers[]={"A","B","C","D"};
	 
	//   普通模式   选项个数2，3，4
	 int optionCount;
	 int order[]={0,1,2,3},chosen,pending,correct; 
	 

	 public boolean shuffle=false;
	 
	 public static Random random;
	 
     public Quiz() { 
    	 random=new Random();
     }
	public void parse(String promptPage, String infoString){ 
		shuffle=false;
		prompt = promptPage;
		// Each marker is found by its first occurrence, and A and B must both be present. For "A
		// yes B no" there is no C, so the options become " yes " and " no" and optionCount is 2.
		int a = infoString.indexOf(markers[0]);  
		int b = infoString.indexOf(markers[1]);
		int c = infoString.indexOf(markers[2]);
		int d = infoString.indexOf(markers[3]);
		options[0]= infoString.substring(a+markers[0].length(), b);
		if (c>0){
			options[1]= infoString.substring(b+markers[1].length(), c);
			if (d>0){
				options[2]= infoString.substring(c+markers[2].length(), d);
				options[3]= infoString.substring(d+markers[3].length(),infoString.length());
				optionCount=4; 
			}
			else{
				options[2]= infoString.substring(c+markers[2].length(),infoString.length());			
				optionCount=3;
			}
		}else{
			options[1]= infoString.substring(b+markers[1].length(),infoString.length());
			optionCount=2;	 		
		}
	} 
	
	public void setOptionCount(int count){
		optionCount = count;
	} 
	
	/**
	 * Modes 0, 1 and 4 draw positions without repeats. With three options and picks 1, 1, 0,
	 * pool {0,1,2} yields order {1,2,0}. Mode 2 leaves order unchanged.
	 */
	public void shuffle(int mode){

		int remaining=optionCount;
		int valpool[]={0,1,2,3};
		int y,x;
		 shuffle=true;

		if (mode==0||mode==1||mode==4){//shuff
			 
		for(x=0;x<optionCount;x++){
			 
		int pos=Math.abs(random.nextInt()% remaining);
					
		y=valpool[pos]; 
		 
		order[optionCount-remaining]=y;//连续的赋值为valupool[pos]
		
		// The drawn value is replaced by the last value still in the pool, so it cannot be drawn
		// again.
		if(pos!=remaining-1)
			valpool[pos]=valpool[remaining-1]; 
		remaining--;
		}		  
		//最多赋值4次，每次都把pos下方值移到上方，最多修改三个值		

		for(x=0;x<optionCount;x++)	{	 	
			labels[x]=(x+1)+".";
			labels[x]=labels[x].concat(options[order[x]]); 
		}
	}
	else if (mode==2)//判断第一个选项是否为“真”
	{ 
		if(options[0].compareTo("真")==0)
		correct = 0;
		else
		correct = 1;
		}
	}

	public int indexOfCorrect(int dir){
		for (int i = 0; i < optionCount; i++)
			if (order[i] == 0)
				return i;
		return 0;
	}
	
	public int indexOfNonZero(){
		for (int i = 0; i < optionCount; i++)
			if (order[i] != 0)
				return i;
		return -1;
	}
	//顺序左右控制可以和数字结合	
		public boolean moveSelection(int direction, int mode){ 
			
			if (mode==0||mode==1||mode==4){
				 
				 	// direction is the 1-based key. With order {2,0,1}, key 2 hits slot 1 and
				 	// returns true, while key 1 sets chosen to 1 and pending to 0 and returns
				 	// false.
				 	direction--;//右移，实则向左移动一格
					if (direction>=optionCount)
						return false;
					else	if (direction<0){//已经移到最左边，继续左移，到最右边
						for(int i=0;i<optionCount;i++){
							if(order[i]==0){//此情况，右上角移动到左下角
								chosen=i; 
								break;
							}
						}			 
						pending=direction;
						return false;//表明到了最右边的值
					}
					else//在盘内移动
					{
						if(order[direction]==0){//对值应对
							chosen=direction;
							pending=-1;
							return true;
						}
						for(int i=0;i<optionCount;i++){
							if(order[i]==0){
								chosen=i; 
								break;
							}
						}
						
						pending=direction;
						return false;
				  
					}//end else   
				
			}else if (mode==2){//上下移动
				int absch=--direction;//减一
 			
				if (absch<0){//已经移到最左边，继续左移，到最右边
					chosen=correct; 
					pending=-1;
					return false;//表明到了最右边的值
					}
				else if (correct==absch){//path right
				chosen=absch; 
				pending=-1;
				return true;
				}//end else if
				else{//no error ,PENDING
					// With two options, the other slot, 1 - absch, is the right one.
					chosen=1-absch;
				 

					pending=absch; 
 			   		return false;
				}	 
			}//end else if		
			return false;
		} 	
}
