/*
 * Holds three static view-id arrays of five, six and four ids, built once by the static
 * initializer. The arrays are final, but their elements can still be changed.
 */
package com.garlarel;

public final class ResourceIds {
    public static final int[] ids5 ;
    public static final int[] ids6 ;
    public static final int[] ids4 ;
    
    static {
	ids5 =new int[]{
		R.id.ti11,R.id.ti12,R.id.ti13,R.id.ti14,R.id.ti15
	};
	ids6 =new int[]{
		R.id.ti21,R.id.ti22,R.id.ti23,R.id.ti24,R.id.ti25,R.id.ti26
	};
	
	ids4 =new int[]{
		R.id.ti31,R.id.ti32,R.id.ti33,R.id.ti34
	};
    }
}
