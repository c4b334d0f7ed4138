/*
 * Declares an empty public class with no members or superclass.
 */
package com.ixrazo.gardedor;

public class DialogActivity {
	
}
