/*
 * Carries one boolean flag, yes, set in the constructor, as a list-scroll event.
 */
package com.welvivel.bangmamatao.specialsell;

public class ListScrollEvent {
	public ListScrollEvent(boolean y) {
		yes = y;
	}

	public boolean yes;
}
