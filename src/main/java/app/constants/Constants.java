/*
 * Declares shared constants as interface fields, which Java makes implicitly public, static and
 * final, so an implementing class can use them without qualification. They cover a path separator,
 * four colours stored as separate red, green and blue parts, and numbered sets of integers. Most
 * sets are consecutive runs from zero, but several break that pattern.
 */
package app.constants;

public interface Constants {

	/**
	 * Kept as a String rather than a char, so appending it to other strings gives text, not a
	 * numeric sum.
	 */
	String pathSeparator = "/";
	
	// RGB colour components
	int	color1Red				= 51;
	/**
	 * Each colour is kept as three separate 0–255 values; for example, color1 (51, 166, 221) packs
	 * to 0x33A6DD with (r << 16) | (g << 8) | b.
	 */
	int	color1Green				= 166;
	int	color1Blue				= 221;
	int	color2Red				= 251;
	int	color2Green				= 192;
	int	color2Blue				= 0;
	int	color3Red				= 168;
	int	color3Green				= 208;
	int	color3Blue				= 255;
	int	color4Red				= 32;
	int	color4Green				= 62;
	int	color4Blue				= 99;
	int	set1Item0					= 0;
	int	set1Item1					= 1;
	int	set1Item2					= 2;
	int	set1Item3					= 3;
	int	set2Item0				= 0;
	int	set2Item1				= 1;
	int	set2Item2			= 2;
	int	set2Item3		= 3;
	int	set2Item4			= 4;
	int	set2Item5		= 5;
	int	set2Item6				= 6;
	int	set2Item7				= 7;
	int	set2Item8				= 8;
	int	set2Item9					= 9;
	int	set2Item10					= 10;
	int	set2Item11			= 11;
	int	set2Item12				= 12;
	int	set2Item13		= 13;
	/**
	 * The set2 run breaks here: after 13 the values jump to 20, 21 and 22, so set2 covers 0–13
	 * plus 20–22.
	 */
	int	set2Item14					= 20;
	int	set2Item15					= 21;
	int	set2Item16					= 22;
	int	set3Item0		= 0;
	int	set3Item1					= 1;
	int	set3Item2			= 2;
	int	set3Item3		= 3;
	int	set3Item4			= 4;
	int	set3Item5		= 5;
	int	set3Item6					= 6;
	int	set3Item7			= 7;
	int	set3Item8				= 8;
	int	set3Item9		= 9;
	/**
	 * Set4 is not a sequence: its values run 74, 58, 134 and then 11 up to 50, so none can be
	 * derived from its position.
	 */
	int	set4Item0		= 74;
	int	set4Item1		= 58;
	int	set4Item2		= 134;
	int	set4Item3				= 11;
	int	set4Item4				= 12;
	int	set4Item5					= 24;
	int	set4Item6				= 32;
	int	set4Item7			= 50;
	int	set5Item0					= 0;
	int	set5Item1						= 10;
	int	set6Item0		= 0;
	int	set6Item1		= 10;
	/**
	 * This is the only negative value declared in the interface.
	 */
	int	set6Item2		= -30;
	int	set7Item0					= 0;
	int	set7Item1					= 1;
	int	set8Item0								= 0;
	int	set8Item1						= 1;
	int	set8Item2					= 2;
	int	set8Item3						= 3;
	int	set8Item4					= 4;
	int	set8Item5						= 5;
	int	set8Item6					= 6;
	int	set8Item7					= 7;
	int	set8Item8					= 8;
	int	set8Item9					= 9;
	int	set9Item0					= 0;
	int	set9Item1					= 1;
	int	set9Item2						= 2;
	int	set10Item0						= 0;
	int	set10Item1					= 1;
	int	set10Item2					= 2;
	int	set10Item3						= 3;
	int	set11Item0						= 0;
	int	set11Item1						= 1;
	int	set11Item2					= 2;
	int	set11Item3						= 3;
	int	set12Item0						= 0;
	int	set12Item1					= 1;
	int	set12Item2						= 2;
	int	set12Item3			= 3;
	int	set12Item4						= 4;
	int	set12Item5				= 5;
	int	set12Item6			= 6;
	int	set12Item7					= 7;
	int	set13Item0					= 0;
	int	set13Item1					= 1;
	int	set13Item2					= 2;
	int	set13Item3					= 3;
	int	set13Item4			= 4;
	/**
	 * Set14 starts at 1 and skips 12: value equals item number plus one through set14Item10 (11),
	 * then plus two from set14Item11 (13) on.
	 */
	int	set14Item0					= 1;
	int	set14Item1					= 2;
	int	set14Item2					= 3;
	int	set14Item3					= 4;
	int	set14Item4					= 5;
	int	set14Item5					= 6;
	int	set14Item6				= 7;
	int	set14Item7			= 8;
	int	set14Item8			= 9;
	int	set14Item9			= 10;
	int	set14Item10					= 11;
	int	set14Item11					= 13;
	int	set14Item12					= 14;
	int	set14Item13				= 15;
	int	set14Item14			= 16;
	int	set15Item0					= 0;
	int	set15Item1					= 1;
	int	set15Item2					= 2;
	int	set15Item3						= 3;
	int	set15Item4				= 4;
	int	set15Item5					= 5;
	int	set16Item0					= 0;
	int	set16Item1					= 1;
	int	set16Item2				= 2;
	int	set16Item3						= 3;
	int	set16Item4					= 4;
	int	set16Item5				= 5;
	int	set16Item6					= 6;
}
