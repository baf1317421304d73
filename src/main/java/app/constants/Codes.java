/*
 * Holds shared integer constants as public static final fields: codes 0 to 5, kinds 1 to 7, and a
 * code of 200.
 */
package app.constants;

public class Codes {
	
	public static final int codeZero = 0;
	
	public static final int codeOne = 1;
	
	public static final int codeTwo = 2;
	
	public static final int codeThree = 3;
	
	public static final int codeFour = 4;
	
	public static final int codeFive = 5;
	
	/**
	 * The kinds start at 1, not 0, so kindSeven is 7 and a zero-based array would need eight
	 * slots.
	 */
	public static final int kindOne = 1;
	
	public static final int kindTwo = 2;
	
	public static final int kindThree = 3;
	
	public static final int kindFour = 4;
	
	public static final int kindFive = 5;
	
	public static final int kindSix = 6;
	
	public static final int kindSeven = 7;
	
	public static final int codeTwoHundred = 200;
}
