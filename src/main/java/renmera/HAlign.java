/*
 * Lists the three horizontal alignments used by FitConfig.
 */
package renmera;

public enum HAlign {
	left,
	center,
	right;
}
