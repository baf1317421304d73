package app.quiz;

public class GeoMath {
	/**
	 * Nearest integer square root found by bisection, or -1 when input_num exceeds
	 * possible_max_val squared. For 10 it returns 3, since 9 is closer than 16.
	 */
	public static int boundedSqrt(int input_num, int possible_max_val) {
		// 找出。。。的平方与。。。比较，
		// 算出[input_num小于，大于]等于possible_max_val的平方
		if ((possible_max_val) * (possible_max_val) < input_num)
			return -1;
		int mini_range = 0;
		int max_range = possible_max_val;
		do { 
			 
			if (mini_range * mini_range == input_num) {
				return mini_range;
			}
			if (max_range * max_range == input_num) {
				return max_range;
			} 
			if (max_range - mini_range < 2) {// 未相等
				if (max_range * max_range - input_num > input_num
						- mini_range * mini_range)
					return mini_range;
				return max_range;
			} 
			int m = (max_range - mini_range) / 2 + mini_range; 
			int mm = m * m;
			if (mm == input_num) {
				return m;
			} else if (mm > input_num) {
					max_range = m;
			} else if (mm < input_num) {
					mini_range = m;
				} 
		} while (true);
		 
	} 
	public static int distance(int x1, int y1, int x2, int y2) {
		// Compute the distance between the two points.
		// The distance is computed according to the following formula:
		//
		// distance = sqrt( (x1 - x2)^2 +
		// (y1 - y2)^2 )
		//
		int input_distance = (x1 - x2) * (x1 - x2)
				+ (y1 - y2) * (y1 - y2);

		if (input_distance < 1) {
			return 0;
		}
		if (input_distance == 1) {
			return 1;
		}
		// Distances above 500 (a squared sum over 250000) return -1.
		int result = boundedSqrt(input_distance, 500);
		return result;

 
	}	
}
