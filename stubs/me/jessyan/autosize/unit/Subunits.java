// Stand-in for AutoSize's sub-unit choice (me.jessyan:autosize, not served): the units a layout
// may be sized in besides dp and sp.
package me.jessyan.autosize.unit;

public enum Subunits { MM }
